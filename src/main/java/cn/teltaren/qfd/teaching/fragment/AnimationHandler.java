/*
 * Fades out the fragment's hint text view whenever this handler receives a message. The message's
 * what code and payload are ignored, so any message sent to it starts the same fade-out. The
 * animation listener takes this handler so it can reach the fragment when the fade ends.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.teltaren.qfd.teaching.R;

class AnimationHandler extends Handler{
    final TeachingOneToOneFragment fragment;

    AnimationHandler(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any running animation on the hint view is cancelled first, so a repeated message
        // restarts the fade instead of stacking on an unfinished one.
        if(this.fragment.tvHinterView.getAnimation() != null) {
            this.fragment.tvHinterView.getAnimation().cancel();
        }

        Animation animation = AnimationUtils.loadAnimation(this.fragment.context, R
                .anim.anim_alpha_fade_out);
        // The listener is given this handler, not the fragment, and reaches the fragment through
        // the handler's field.
        animation.setAnimationListener(new ViewHideAnimationListener(this));
        this.fragment.tvHinterView.startAnimation(animation);
    }
}
