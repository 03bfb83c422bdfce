/*
 * Touch listener whose onTouch always returns true, so every touch event on its view counts as
 * handled.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event it receives.
 */
class HackyTouchBlocker implements View.OnTouchListener {
    final HackyViewPager pager;

    HackyTouchBlocker(HackyViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
