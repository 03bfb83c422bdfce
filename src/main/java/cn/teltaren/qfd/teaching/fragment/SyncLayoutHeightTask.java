/*
 * Sets the pull-refresh list's layout height to its current measured height in pixels. It must run
 * after layout; before layout getHeight returns 0, and the list would get a height of zero.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.ViewGroup;

/**把列表的布局高度固定为当前实际高度*/
class SyncLayoutHeightTask implements Runnable {
	final TeachingOneToManyPhoneFragment fragment;
	
	SyncLayoutHeightTask(TeachingOneToManyPhoneFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public void run() {
		ViewGroup.LayoutParams lp=fragment.pullRefreshList.getLayoutParams();
    	lp.height=fragment.pullRefreshList.getHeight();
    	fragment.pullRefreshList.setLayoutParams(lp);
	}

}
