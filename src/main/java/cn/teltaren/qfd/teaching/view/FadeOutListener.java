/*
 * Sets the enter view's main layout to GONE when the fade-out animation ends, so after fadeOutMain
 * the layout stops taking space and isMainShowing reports false; start and repeat events are
 * ignored.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * 淡出动画监听器。
 * 在动画结束时隐藏视图。
 */
class FadeOutListener implements Animation.AnimationListener {
    FadeOutListener(EnterClassroomView enterClassroomView) {
        this.enterView = enterClassroomView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.enterView.mainLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    final EnterClassroomView enterView;
}
