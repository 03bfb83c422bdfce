/*
 * Pull-down reloads the followed-teacher list with refreshMode 1. Pull-up appends with mode 2
 * unless the last page was short.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class FocusTeacherRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final SettingMyFocusTeacherActivity activity;

	FocusTeacherRefreshListener(SettingMyFocusTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		this.activity.refreshMode = 1;
		this.activity.loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if(this.activity.pullListView.getNoMoreDataMode()){
			// With no more data no request is made; 0x31 makes FocusTeacherHandler call
			// onRefreshComplete, so the pull-up gesture still finishes.
			activity.handler.sendEmptyMessage(0x31);
		}else{
			this.activity.refreshMode = 2;
			this.activity.loadData();
		}
	}

}
