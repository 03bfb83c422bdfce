/*
 * Passes touches on the MultiFlashView straight to its pager after clearing the view's idle flag,
 * which PageViewClickListener reads to decide whether to recompute the clicked index.
 */
package com.gc.flashview;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {
         final MultiFlashView view;

        PageTouchListener(MultiFlashView view){
            this.view=view;
        }

        @Override
        public boolean onTouch(View p1, MotionEvent p2){
            view.idle=false;
            return view.viewPager.dispatchTouchEvent(p2);
        }
    }
