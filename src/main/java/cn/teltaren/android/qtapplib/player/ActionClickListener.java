/*
 * Click handler that passes every click to the activity's downloadCurrent(), whichever view was
 * clicked.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    ActionClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.downloadCurrent();
    }
}
