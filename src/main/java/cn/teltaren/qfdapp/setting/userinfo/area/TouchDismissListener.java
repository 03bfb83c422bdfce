/*
 * Touch handler on the popup's content view that dismisses the popup when a touch is released.
 */
package cn.teltaren.qfdapp.setting.userinfo.area;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
        final AreaPickerPopup popup;

        TouchDismissListener(AreaPickerPopup popup) {
            this.popup = popup;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                this.popup.dismiss();
            }
            // Returning true consumes every touch event, so the content view's own touch handling
            // never runs.
            return true;
        }
    }
