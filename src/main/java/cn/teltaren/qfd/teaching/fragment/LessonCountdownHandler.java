/*
 * Handles the one-second tick message 1 for the online fragment. While the fragment is not paused
 * it shows the time left before the lesson: in seconds below one minute, otherwise in rounded-up
 * minutes. At exactly zero it branches on the user role. Role 1 hides the teacher countdown,
 * updates the lesson state and offers a delay-or-start dialog. Role 4 shows the
 * coursewares-not-prepared text and reveals the course pager if courseware is ready.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

/**上课倒计时的Handler*/
class LessonCountdownHandler extends Handler {
	final TeachingOlineFragment fragment;
	
	LessonCountdownHandler(TeachingOlineFragment fragment)
	{
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what==1){
			if(!fragment.isPaused){
				if(fragment.onlineBean.getTimeBeforeLesson()<60)
				{
					//小于一分钟改成XX秒开始
					fragment.stuTimeBeforeLessonText.setText("\u8fd8\u6709"+fragment.onlineBean.getTimeBeforeLesson()+"\u79d2");
					fragment.timeBeforeLessonText.setText("\u8ddd\u79bb\u4e0a\u8bfe\u65f6\u95f4\uff1a"+fragment.onlineBean.getTimeBeforeLesson()+"\u79d2");
				}
				else
				{
					// Minutes are rounded up. For example, 150 s gives 150/60+1 = 3, 120 s also
					// gives 3, and 60 s gives 2.
					fragment.stuTimeBeforeLessonText.setText("\u8fd8\u6709"+(int)(fragment.onlineBean.getTimeBeforeLesson()/60+1)+"\u5206\u949f");
					fragment.timeBeforeLessonText.setText("\u8ddd\u79bb\u4e0a\u8bfe\u65f6\u95f4\uff1a"+(int)(fragment.onlineBean.getTimeBeforeLesson()/60+1)+"\u5206\u949f");
				}
				
				// The zero check comes after the text update, so for role 4 the not-prepared
				// string replaces the zero-seconds text.
				if(fragment.onlineBean.getTimeBeforeLesson()==0&&UserInfoHelper.getUserInfo()!=null){
					if(UserInfoHelper.getUserInfo().getRole()==1){
						fragment.teacherTimeBeforeClassLayout.setVisibility(View.GONE);
						fragment.updateLessonState(1);
						AlertDialogUtil.showAlertDialog(fragment.hostActivity, 0, R.string.start_lesson_hint
								, R.string.delay, R.string.start_lesson
								, new DelayStartListener(LessonCountdownHandler.this)
								, new StartLessonListener(LessonCountdownHandler.this));
						
					}else if(UserInfoHelper.getUserInfo().getRole()==4){
						fragment.stuTimeBeforeLessonText.setText(R.string.teaching_coursewares_not_prepared);
						fragment.stuStartLessonText.setVisibility(View.GONE);
						if(fragment.onlineBean.isCourseWareReady())
						{
							if(fragment.studentWaitingLayout.getVisibility()==View.VISIBLE){
								fragment.studentWaitingLayout.setVisibility(View.GONE);
							}
							fragment.coursePager.setVisibility(View.VISIBLE);
						}
						fragment.coursePager.refresh();
					}
				}
			}
			// The decrement sits outside the pause check, so the countdown keeps pace with real
			// time while paused. After 0 the value becomes -1, and LessonCountdownTask stops
			// reposting itself.
			fragment.onlineBean.setTimeBeforeLesson(fragment.onlineBean.getTimeBeforeLesson()-1);
		}
	}
}
