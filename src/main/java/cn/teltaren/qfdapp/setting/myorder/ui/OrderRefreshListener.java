/*
 * Turns pull gestures on the order list into requests, always with a page size of 20. Pulling down
 * reloads the first page. Pulling up asks for the next page, keyed by the order time of the last
 * loaded row.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SettingMyOrder2Fragment fragment;

    OrderRefreshListener(SettingMyOrder2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Resetting pageNo and lastDate restarts paging from the newest orders, with cursor 0.
        fragment.pageNo = 1;
        fragment.lastDate = 0;
        fragment.requestOrders(fragment.pageNo, 20, 0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        if (!fragment.refreshListView.getNoMoreDataMode()) {
            // pageNo is set to 2 for every load-more, not incremented; where the page starts comes
            // from lastDate.
            fragment.pageNo = 2;
            if (fragment.orderBeans != null && fragment.orderBeans.size() > 0) {
                CourseOrderBean orderBean = fragment.orderBeans.get(fragment.orderBeans.size() - 1);
                fragment.lastDate = orderBean.getOrderTime();
                fragment.requestOrders(fragment.pageNo, 20, fragment.lastDate);
            } else {
                // An empty list has no last row to key on, so a pull-up falls back to a first-page
                // load.
                fragment.pageNo = 1;
                fragment.lastDate = 0;
                fragment.requestOrders(fragment.pageNo, 20, 0);
            }
        } else {
            // Once no more data is flagged, no request is sent; a what-1 message goes to the
            // fragment's handler instead.
            fragment.handler.sendEmptyMessage(1);
        }
    }
}
