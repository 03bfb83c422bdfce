/*
 * Sends every touch on the view to the activity's gesture detector. It returns true whatever the
 * detector returns, so the view's own touch handling never runs.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final PlayerActivity activity;

    GestureTouchListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.gestureDetector.onTouchEvent(event)) {
            return true;
        } else {
            return true;
        }
    }
}
