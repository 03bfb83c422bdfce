/*
 * Click listener that calls the create-notice activity's submitNotice whichever view was clicked.
 */
package cn.teltaren.qfd.teaching.activity;

import android.view.View;

class NoticeClickListener implements View.OnClickListener{

	final TeachingOneToManyCreatNoticehoneActivity activity;

	NoticeClickListener(TeachingOneToManyCreatNoticehoneActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitNotice();
	}

}
