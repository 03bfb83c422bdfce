/*
 * Forwards a click on the talk trigger to voiceCheckBox through performClick, so the checkbox
 * toggles and its own listeners run.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**讲话触发点击时间*/
class TriggerClickListener implements View.OnClickListener {
	
	final TeachingOlineFragment fragment;
	
	TriggerClickListener(TeachingOlineFragment f)
	{
		this.fragment=f;
	}
	
	@Override
	public void onClick(View v) {
		fragment.voiceCheckBox.performClick();
	}
}
