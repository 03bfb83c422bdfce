/*
 * Turns pull gestures on the gold record list into loadPage calls, first setting the activity's
 * page field that GoldLogsCallback reads to replace or append rows.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	
	final SettingStudentGoldRecordActivity activity;

	PullRefreshListener(SettingStudentGoldRecordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.page = 1;
		activity.requestPage = 1;
		activity.loadPage(activity.requestPage);
	}
	
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// After a short last page no request is sent, and message 1 only ends the pull animation.
		boolean nodata = activity.pullListView.getNoMoreDataMode();
		if(nodata){
			activity.handler.sendEmptyMessage(1);
		}else{
			activity.page = 2;
			activity.loadPage(activity.requestPage + 1);
		}
	}

}
