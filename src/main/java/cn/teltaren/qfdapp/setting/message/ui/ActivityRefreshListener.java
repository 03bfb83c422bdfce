/*
 * Connects the main activity's pull-to-refresh list to a message reload. Pulling down calls
 * refreshMessages, and pulling up does nothing, which matches the list being set to pull from the
 * start only.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class ActivityRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final SettingStudentMessageMainActivity activity;

	ActivityRefreshListener(SettingStudentMessageMainActivity activityParam) {
		this.activity = activityParam;
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		activity.refreshMessages();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

}
