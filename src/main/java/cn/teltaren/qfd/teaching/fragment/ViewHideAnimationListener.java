package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that hides the fragment's hint view, reached through AnimationHandler, when
 * the animation ends; the start and repeat callbacks do nothing.
 */
class ViewHideAnimationListener implements Animation.AnimationListener {
    final AnimationHandler handler;

    ViewHideAnimationListener(AnimationHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the hint also stops taking up layout space.
        handler.fragment.tvHinterView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
