/*
 * Maps pull gestures on the record list to page loads. Pulling down restarts at page 1, and
 * pulling up asks for the page after currentPage with pageNo 2, so currentPage 3 requests page 4
 * and PayLogsCallBack appends it.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

/**
 * 充值记录下拉刷新操作监听器
 *
 */
class RechargeRecordRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final SettingStudentRechargeRecordActivity activity;

	RechargeRecordRefreshListener(SettingStudentRechargeRecordActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView){
        activity.pageNo = 1;
        activity.currentPage = 1;
        activity.loadPayLogs(activity.currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	if(activity.listView.getNoMoreDataMode()){
    		// When no more data is expected, no request is made and message 1 is posted only to
    		// end the refresh.
    		activity.handler.sendEmptyMessage(1);
    		return;
    	}
    	// 下一页
		activity.pageNo = 2;
		activity.loadPayLogs(activity.currentPage + 1);
	}
}
