/*
 * Sets the courseware loading layout to GONE, so it is hidden and no longer takes space; the
 * courseware callback schedules it.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**隐藏课件加载布局*/
class HideHintRunnable implements Runnable {

	final OneToManyPhoneCoursewaresCallback parent;
	
	HideHintRunnable(OneToManyPhoneCoursewaresCallback parent)
	{
		this.parent=parent;
	}
	
	/**
	 * Posted with a 2000 ms delay from OneToManyPhoneCoursewaresCallback.onSucceed.
	 */
	@Override
	public void run() {
		parent.fragment.coursewareLoadingLayout.setVisibility(View.GONE);
	}

}
