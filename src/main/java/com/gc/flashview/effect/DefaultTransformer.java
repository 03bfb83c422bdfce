/*
 * Resets alpha, translation, scale and rotation to their identity values for every page at every
 * position, which leaves the pager's plain slide.
 */
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 默认切换：页面平移，不做变形
 */
public class DefaultTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        view.setAlpha(1);
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setRotation(0);
    }
}
