/*
 * Delay button of the start-lesson dialog. It restarts the fragment's pre-lesson wait with
 * 3*60*1000-1000 = 179000 ms.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**延迟开课点击事件*/
class DelayStartListener implements View.OnClickListener {
	final LessonCountdownHandler handler;
	
	DelayStartListener(LessonCountdownHandler handler)
	{
		this.handler=handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.fragment.showTimeBeforeLesson(3*60*1000-1000);
	}
}
