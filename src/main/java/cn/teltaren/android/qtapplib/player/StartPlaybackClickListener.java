/*
 * Hides the prompt layout and clears its listener, turns off the resume prompt in the playback
 * store, starts playback and refreshes the play icon. hideControls() is followed by
 * showControls(), so the controls are shown again once playback has started.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.exoplayer.util.PlayerControl;

class StartPlaybackClickListener implements View.OnClickListener {
    final PlayerActivity activity;
    final LinearLayout layout;
    final PlayerControl control;

    StartPlaybackClickListener(PlayerActivity activity, LinearLayout layout, PlayerControl control) {
        this.activity = activity;
        this.layout = layout;
        this.control = control;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
        layout.setOnClickListener(null);
        activity.playbackDb.setResumePrompt(false);

        control.start();
        activity.mediaController.updatePlayButton();

        activity.hideControls();
        activity.showControls();
    }
}
