/*
 * Animation listener bound to one view that hides that view when its animation ends; start and
 * repeat callbacks do nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.view.animation.Animation;

class HideAfterFadeListener implements Animation.AnimationListener {
    final FadeOutHandler handler;
    private final View view;

    HideAfterFadeListener(FadeOutHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 4 is View.INVISIBLE, so the view stays hidden after the fade but keeps its place in the
        // layout.
        this.view.setVisibility(4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
