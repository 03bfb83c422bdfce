/*
 * Runs on the main thread after messages load. It ends the pull-to-refresh state, closes the
 * progress dialog, and hands the activity's current message list to the adapter for redrawing.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class ActivityRefreshTask extends ThreadPoolTask {
	final SettingStudentMessageMainActivity activity;

	ActivityRefreshTask(SettingStudentMessageMainActivity activityParam, String string) {
		super(string);
		this.activity = activityParam;
	}

	@Override
	public void doTask(Object args) {
		try {
			activity.refreshListView.onRefreshComplete();
			activity.hidenProgessDialog();
			activity.adapter.setItems(activity.messages);
			activity.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
