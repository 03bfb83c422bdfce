/*
 * Listens to the header fade-out started by HideViewHandler. When the animation ends it makes the
 * header INVISIBLE, so the header does not reappear once the alpha animation finishes. Start and
 * repeat events are ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.view.animation.Animation;

/**顶部栏淡出动画的监听器*/
class FadeOutListener implements Animation.AnimationListener{
	final HideViewHandler handler;
	
	FadeOutListener(HideViewHandler handler)
	{
		this.handler=handler;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		handler.fragment.headerLayout.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
