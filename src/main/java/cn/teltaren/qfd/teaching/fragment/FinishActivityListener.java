/*
 * Click handler that only finishes the fragment's activity, with no upload or state saving first.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**结束所属Activity*/
class FinishActivityListener implements View.OnClickListener {
	final TeachingOneToManyPhoneFragment fragment;
	
	FinishActivityListener(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.activity.finish();
	}
}
