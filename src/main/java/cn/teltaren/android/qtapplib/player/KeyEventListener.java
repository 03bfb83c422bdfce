/*
 * Passes key events to the media controller. Back, escape and menu keys return false instead,
 * which leaves them unconsumed so they reach the activity's normal key handling.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.KeyEvent;
import android.view.View;

class KeyEventListener implements View.OnKeyListener {
    final PlayerActivity activity;

    KeyEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_MENU:
                return false;
            default:
                return activity.mediaController.dispatchKeyEvent(event);
        }
    }
}
