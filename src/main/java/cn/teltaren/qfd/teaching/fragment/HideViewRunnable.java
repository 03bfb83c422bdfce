/*
 * Hides the fragment's courseware loading layout by setting it to GONE. CoursewaresCallBack posts
 * it with a 2000 ms delay and reaches the fragment through that callback.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

final class HideViewRunnable implements Runnable {

	final CoursewaresCallBack callback;

	HideViewRunnable(CoursewaresCallBack parent) {
		this.callback = parent;
	}

	@Override
	public void run() {
		this.callback.fragment.coursewareLoadingLayout.setVisibility(View.GONE);
	}

}
