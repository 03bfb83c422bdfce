package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**隐藏课件加载布局*/
class HideHintRunnable implements Runnable {

	final CoursewaresCallback parent;
	
	HideHintRunnable(CoursewaresCallback parent)
	{
		this.parent=parent;
	}
	
	/**
	 * Posted with a 2000 ms delay from CoursewaresCallback.onSucceed.
	 */
	@Override
	public void run() {
		parent.fragment.coursewareLoadingLayout.setVisibility(View.GONE);
	}

}
