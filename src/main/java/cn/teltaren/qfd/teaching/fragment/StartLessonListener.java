/*
 * Start button of the lesson dialog. It calls the fragment's stopLessonAndUpload.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**点击开课*/
class StartLessonListener implements View.OnClickListener {

	final LessonCountdownHandler handler;
	
	StartLessonListener(LessonCountdownHandler handler)
	{
		this.handler=handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.fragment.stopLessonAndUpload();
	}
}
