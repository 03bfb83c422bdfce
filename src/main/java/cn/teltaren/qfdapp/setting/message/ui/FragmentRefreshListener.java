/*
 * Connects the fragment's pull-to-refresh list to a message reload. Pulling down calls
 * refreshMessages, and pulling up does nothing, which matches the pull-from-start mode.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class FragmentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final SettingMessageMainFragment fragment;

	FragmentRefreshListener(SettingMessageMainFragment FragmentParam) {
		this.fragment = FragmentParam;
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		fragment.refreshMessages();
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

}
