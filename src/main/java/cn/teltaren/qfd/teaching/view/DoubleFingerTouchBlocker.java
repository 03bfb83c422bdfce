/*
 * Touch listener that consumes every touch event it gets, so the view it is set on never handles
 * touches itself.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.MotionEvent;
import android.view.View;

class DoubleFingerTouchBlocker implements View.OnTouchListener {
    final HackyViewPager pager;

    DoubleFingerTouchBlocker(HackyViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume every touch event
        return true;
    }
}
