/*
 * Any message to this handler fades out the header. It first cancels a header animation that is
 * already attached, then starts the fade-out. FadeOutListener sets the header invisible when that
 * fade-out ends. The create-notice view is hidden at once, without animation.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.teltaren.qfd.teaching.R;

/**隐藏顶部栏的Handler*/
class HideViewHandler extends Handler {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	HideViewHandler(TeachingOneToManyPhoneFragment fragment)
	{
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// Cancelling first stops an earlier animation that is still attached before the new
		// fade-out replaces it.
		if(fragment.headerLayout.getAnimation()!=null){
			fragment.headerLayout.getAnimation().cancel();
		}
		Animation animation=AnimationUtils.loadAnimation(fragment.context, R.anim.anim_alpha_fade_out);
		animation.setAnimationListener(new FadeOutListener(HideViewHandler.this));
		fragment.headerLayout.startAnimation(animation);
		fragment.createNoticeView.setVisibility(View.GONE);
	}

}
