/*
 * Click listener that executes the test activity's task for code 4 and keeps the result in
 * stopTask.
 */
package cn.teltaren.qfd.teaching.activity;

import android.view.View;

class SingleTaskStopListener implements View.OnClickListener
{
	final SingleTaskTestActivity activity;

	SingleTaskStopListener(SingleTaskTestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopTask = activity.getTask(4).execute();
	}

}
