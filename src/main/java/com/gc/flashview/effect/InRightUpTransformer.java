/*
 * Rotates each page about its top center by -20 degrees per page of offset, so position 0.5 gives
 * -10 degrees. Pages beyond ±1 stay upright.
 */
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 右侧页面绕顶边转入
 */
public class InRightUpTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 20f;

    @Override
    public void transformPage(View view, float position) {
        float rotation = position < -1 || position > 1 ? 0 : -MAX_ROTATION * position;
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(0);
        view.setRotation(rotation);
    }
}
