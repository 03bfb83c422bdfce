/*
 * Exit handler that saves the playback position for the current video URI and records the
 * playback, and only after both finishes the activity.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class ExitClickListener implements  View.OnClickListener {
    final PlayerActivity activity;

    ExitClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.playbackDb.savePosition(activity.videoUri, activity.player);
        activity.recordPlayback();
        activity.finish();
    }
}
