/*
 * Handles the one-second tick message 1 for the phone fragment. Unless paused, it shows seconds
 * left below one minute and rounded-up minutes otherwise. At zero it replaces that text with the
 * coursewares-not-prepared string, hides the start view and shows the course pager when courseware
 * is ready. It logs and decrements the counter on every tick, paused or not.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfd.teaching.R;

/**上课倒计时的 Handler*/
class PhoneCountdownHandler extends Handler {
	final TeachingOneToManyPhoneFragment fragment;
	
	PhoneCountdownHandler(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==1){
			if(!fragment.paused){
				if(fragment.onlineState.getTimeBeforeLesson()<60)
				{
					//小于一分钟改成XX秒开始
					fragment.timeBeforeLessonView.setText("\u8fd8\u6709"+fragment.onlineState.getTimeBeforeLesson()+"\u79d2");
				}
				else
				{
					fragment.timeBeforeLessonView.setText("\u8fd8\u6709"+(int)(fragment.onlineState.getTimeBeforeLesson()/60+1)+"\u5206\u949f");
				}
				
				// This runs after the text update, so at zero the not-prepared string replaces the
				// seconds text.
				if(fragment.onlineState.getTimeBeforeLesson()==0){
					fragment.timeBeforeLessonView.setText(R.string.teaching_coursewares_not_prepared);
					fragment.startLessonView.setVisibility(View.GONE);
					if(fragment.onlineState.isCourseWareReady())
					{
						if(fragment.waitingLayout.getVisibility()==View.VISIBLE){
							fragment.waitingLayout.setVisibility(View.GONE);
						}
						fragment.coursePager.setVisibility(View.VISIBLE);
					}
					fragment.coursePager.refresh();
					
				}
			}
			DebugUtils.d("hxd", "mTimeBeforeLesson:"+fragment.onlineState.getTimeBeforeLesson()+"s");
			// Once the value reaches -1, PhoneCountdownTask stops posting itself.
			fragment.onlineState.setTimeBeforeLesson(fragment.onlineState.getTimeBeforeLesson()-1);
		}
	}
}
