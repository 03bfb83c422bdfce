/*
 * Maps pull gestures on TeacherCouseListActivity's list to loads: pull-down sets refreshMode 1 so
 * CourseListCallback clears the list first, and pull-up sets mode 2 so the results are appended.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class CourseListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final TeacherCouseListActivity activity;

	CourseListRefreshListener(TeacherCouseListActivity context) {
		this.activity = context;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.activity.refreshMode = 1;
		this.activity.loadSketches();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After a short last page no request is made; only message 0x01 is sent, the same one a
		// completed load sends.
		if (this.activity.pullListView.getNoMoreDataMode()) {
			activity.handler.sendEmptyMessage(0x01);
		} else {
			this.activity.refreshMode = 2;
			this.activity.loadSketches();
		}
	}
}
