/*
 * Keeps pages at or left of center as a plain slide, and fades and shrinks the page coming in from
 * the right.
 */
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 景深切换：左滑出的页面平移，右侧页面从后方渐显放大
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position <= 0 || position > 1) {
            view.setAlpha(position < -1 || position > 1 ? 0 : 1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
            // For position in (0, 1] the translation cancels the pager's slide. At 0.5, alpha is
            // 0.5 and scale is 0.875; at 1, alpha is 0 and scale is 0.75.
            view.setAlpha(1 - position);
            view.setTranslationX(view.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
