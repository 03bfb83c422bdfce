/*
 * Retry click handler that runs the fragment's enter-classroom sequence again.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**点击重新加载*/
class ReloadClickListener implements View.OnClickListener {
	final TeachingOneToManyPhoneFragment fragment;
	
	ReloadClickListener(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.enterClassroom();
	}
}
