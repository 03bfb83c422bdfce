/*
 * Click listener that executes the test activity's task for code 1 and keeps the result in
 * startTask.
 */
package cn.teltaren.qfd.teaching.activity;

import android.view.View;

class SingleTaskStartListener implements View.OnClickListener
{
	final SingleTaskTestActivity activity;

	SingleTaskStartListener(SingleTaskTestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startTask = activity.getTask(1).execute();
	}

}
