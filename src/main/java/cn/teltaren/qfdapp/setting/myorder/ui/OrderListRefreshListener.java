/*
 * Turns pull gestures on the fragment's list into loadOrders calls with a page size of 20.
 * Pull-down restarts from time 0 with pull type 1. Pull-up uses pull type 2 with the last loaded
 * order's time as the cursor, and falls back to a full reload when the list is empty. Once
 * no-more-data mode is on, pull-up sends only message 1 to uiHandler and loads nothing.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final SettingMyOrderFragment fragment;

    OrderListRefreshListener(SettingMyOrderFragment fragment) {
    	this.fragment = fragment;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	fragment.pullType = 1;
	fragment.lastOrderTime = 0;
	fragment.loadOrders(fragment.pullType, 20, 0);

    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	if (fragment.refreshListView.getNoMoreDataMode()) {
            fragment.uiHandler.sendEmptyMessage(1);
	} else {
	    fragment.pullType = 2;
	    if(fragment.orderList!=null && fragment.orderList.size()>0){
		CourseOrderBean order = fragment.orderList.get((fragment.orderList.size() - 1));
		fragment.lastOrderTime = order.getOrderTime();
		fragment.loadOrders(fragment.pullType, 20, (fragment.lastOrderTime));	
	    }else {
		//如果此时没有数据
		fragment.pullType = 1;
		fragment.lastOrderTime = 0;
		fragment.loadOrders(fragment.pullType, 20, fragment.lastOrderTime);
	    }

	}

    }

}
