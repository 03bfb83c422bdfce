/*
 * Fades out the fragment's hint text each time a message arrives, whatever the message holds. It
 * cancels any running hint animation, then starts a fade-out whose listener hides the view when
 * the fade ends.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.teltaren.qfd.teaching.R;

class AnimationHideHandler extends Handler {

    final TeachingOlineFragment fragment;

    AnimationHideHandler(TeachingOlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Cancelling first stops a repeated message from stacking a new fade on top of one still
        // running.
        if (fragment.hinterText.getAnimation() != null) {
            fragment.hinterText.getAnimation().cancel();
        }
        Animation animation = AnimationUtils.loadAnimation(
                fragment.context, R.anim.anim_alpha_fade_out);
        animation.setAnimationListener(new OnlineFadeOutListener(this));
        fragment.hinterText.startAnimation(animation);
    }

}
