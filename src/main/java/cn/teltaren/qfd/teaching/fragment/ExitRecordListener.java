package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**点击立即离开*/
class ExitRecordListener implements View.OnClickListener {
	
	final TeachingOneToManyPhoneFragment fragment;
	
	ExitRecordListener(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		// finish() is called right after uploadClassStatisticsSilently is invoked, not from its callback.
		long endTime=System.currentTimeMillis();
		int mTotalTimeSpend=(int)(endTime-fragment.beginTime);
		fragment.uploadClassStatisticsSilently(fragment.beginTime, System.currentTimeMillis(), mTotalTimeSpend);
		fragment.activity.finish();
	}
}
