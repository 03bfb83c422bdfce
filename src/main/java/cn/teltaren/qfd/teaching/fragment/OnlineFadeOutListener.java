/*
 * Listens to the hint fade-out. When the fade ends it sets the fragment's hint text, reached
 * through the handler, to GONE. Start and repeat events are ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.view.animation.Animation;

class OnlineFadeOutListener implements Animation.AnimationListener {

    final AnimationHideHandler handler;

    OnlineFadeOutListener(AnimationHideHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.fragment.hinterText.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
