/*
 * Handles the retry button of the start-lesson failure dialog. It asks the fragment to send class
 * status 1 again.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener{
	
	final LessonStartCallBack parent;
	
	RetryClickListener(LessonStartCallBack callBack){
		this.parent = callBack;
	}

	@Override
	public void onClick(View v) {
		// The retry is sent only while lessonStartTime is 0. Otherwise the click does nothing.
		if (this.parent.fragment.lessonStartTime == 0) {
			this.parent.fragment.updateClassStatus(1);
		}
	}
	
}
