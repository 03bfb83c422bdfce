/*
 * Fades out the View carried in each message's obj and then leaves it invisible. A running
 * animation on that view is cancelled first, the fade is loaded from resources with the fragment's
 * context, and HideAfterFadeListener sets the visibility when the fade ends.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.teltaren.qfd.teaching.R;

class FadeOutHandler extends Handler {
    final TeachingOneToOnePhoneFragment fragment;

    FadeOutHandler(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Every message must carry a View in obj; any other payload fails this cast.
        View view = (View)message.obj;
        if(view.getAnimation() != null) {
            view.getAnimation().cancel();
        }

        Animation animation = AnimationUtils.loadAnimation(this.fragment.context, R.anim.anim_alpha_fade_out);
        animation.setAnimationListener(new HideAfterFadeListener(this, view));
        view.startAnimation(animation);
    }
}
