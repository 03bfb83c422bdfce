/*
 * Consumes every touch event it receives by returning true, so the view it is set on never handles
 * touches itself.
 */
package com.gc.flashview;

import android.view.MotionEvent;
import android.view.View;

class BlockingTouchListener implements View.OnTouchListener {
         final MultiFlashView view;

        BlockingTouchListener(MultiFlashView view) {
            this.view = view;
        }

        @Override
        public boolean onTouch(View p1, MotionEvent p2) {
            return true;
        }
    }
