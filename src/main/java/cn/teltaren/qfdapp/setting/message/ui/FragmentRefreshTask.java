/*
 * Runs on the main thread after messages load. It ends the fragment's refresh state, closes the
 * progress dialog and gives the adapter the fragment's current message list.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class FragmentRefreshTask extends ThreadPoolTask {
	final SettingMessageMainFragment fragment;

	FragmentRefreshTask(SettingMessageMainFragment FragmentParam, String string) {
		super(string);
		fragment = FragmentParam;
	}

	@Override
	public void doTask(Object args) {
		try {
			fragment.refreshListView.onRefreshComplete();
			fragment.hidenProgessDialog();
			fragment.adapter.setItems(fragment.messages);
			fragment.adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
