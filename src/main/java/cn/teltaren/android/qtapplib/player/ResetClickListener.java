/*
 * Click handler for a prompt. It hides the layout, removes the listeners from the text view and
 * button, and seeks the player to position 0 so playback continues from the start.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

class ResetClickListener implements View.OnClickListener {
    final PlayerActivity activity;
    final LinearLayout layout;
    final TextView textView;
    final ImageButton button;

    ResetClickListener(PlayerActivity activity, LinearLayout layout, TextView textView, ImageButton button) {
        this.activity = activity;
        this.layout = layout;
        this.textView = textView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        layout.setVisibility(View.GONE);
        textView.setOnClickListener(null);
        button.setOnClickListener(null);
        activity.player.seekTo(0L);
    }
}
