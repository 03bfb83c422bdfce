/*
 * Handles the leave-classroom click. It shows a progress dialog and saves answer history for the
 * current page when the answer count is non-zero. Then it uploads class statistics from the
 * fragment's beginTime to now, with the elapsed milliseconds as an int.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

import cn.teltaren.qfd.teaching.R;

/**点击离开教室*/
class ExitClassroomListener implements View.OnClickListener {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	ExitClassroomListener(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showProgessDialog(R.string.processing_exit_classroom, R.string.processing_exit_classroom,false);
		//保存答题历史
		if(fragment.confController.getAnswerCount()!=0)
		{
			fragment.confController.saveAnswerHistory(fragment.activity, fragment.onlineState.getCurPage());
		}
		long endTime=System.currentTimeMillis();
		// Elapsed time in ms since beginTime, which OneToManyPhoneClasstimeCallback fills from the server's
		// sysTime.
		int mTotalTimeSpend=(int)(endTime-fragment.beginTime);
		// The statistics use three values: the start timestamp, the end timestamp and the
		// duration, all in milliseconds as System.currentTimeMillis gives them. The progress
		// dialog shown above stays up; this listener does not hide it.
		fragment.uploadClassStatistics(fragment.beginTime, System.currentTimeMillis(), mTotalTimeSpend);
	}

}
