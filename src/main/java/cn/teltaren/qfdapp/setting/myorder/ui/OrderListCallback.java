/*
 * Applies a paged order-list response to a SettingMyOrder2Fragment. On success it stops the
 * refresh animation and the progress dialog. It reports the unpaid count to the parent handler as
 * a what-1 message. It then replaces the order list (pullType 1) or appends to it (pullType 2),
 * and sets no-more-data mode from the page size. On an error code it only ends the refresh and the
 * dialog, and sets the empty view by whether the adapter holds rows.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class OrderListCallback extends BaseCallBackContext<CourseOrderListResp, ResponseT<CourseOrderListResp>> {
    final SettingMyOrder2Fragment fragment;
    final int pullType;
    final int pageSize;

    OrderListCallback(SettingMyOrder2Fragment fragment, BaseFragment context, Object callBackTag, int pullType, int pageSize) {
        super(context, callBackTag);
        this.fragment = fragment;
        this.pullType = pullType;
        this.pageSize = pageSize;
    }

    @Override
    public void onSucceed(ResponseT<CourseOrderListResp> resp, Retrofit retrofit) {
        super.onSucceed(resp, retrofit);
        // The empty view is first made visible, then set again at the end from the adapter's
        // state.
        fragment.listView.getEmptyView().setVisibility(View.VISIBLE);
        DebugUtils.printLogD("[app]", "成功了");
        fragment.hidenProgessDialog();
        fragment.refreshListView.onRefreshComplete();
        CourseOrderListResp response = resp.getBizData();
        DebugUtils.printLogD("[app]", "resp=" + response);
        // Without biz data the order list is left untouched; only the empty view follows the
        // adapter's current contents.
        if (response == null) {
            Toast.makeText(context, cn.teltaren.qfdapp.setting.R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            DebugUtils.printLogD("[app]", "没有数据，显示空数据页面吧1");
            fragment.refreshListView.onRefreshComplete();
            fragment.listView.getEmptyView().setVisibility(fragment.orderAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        // The count is kept on the fragment so OrderStatusReceiver can lower it later when an
        // unpaid order changes status.
        fragment.total = response.getStayOrderCount();
        if (fragment.parentHandler != null) {
            Message message = fragment.parentHandler.obtainMessage();
            message.what = 1;
            message.arg1 = fragment.total;
            fragment.parentHandler.sendMessage(message);
        }

        // pullType 1 clears the list first, so a refresh with null items leaves it empty. Any
        // pullType other than 1 or 2 changes nothing.
        if (pullType == 1) {
            fragment.orderBeans.clear();
            if (response.getItems() != null) {
                fragment.orderBeans.addAll(response.getItems());
            }
        } else if (pullType == 2 && response.getItems() != null) {
            fragment.orderBeans.addAll(response.getItems());
        }

        // A short page marks the end. With pageSize 20, a page of 12 items turns no-more-data mode
        // on. A full page of 20, or null items, turns it off.
        if (response.getItems() != null && response.getItems().size() < pageSize) {
            fragment.refreshListView.setNoMoreDataMode(true);
        } else {
            fragment.refreshListView.setNoMoreDataMode(false);
        }
        // The empty view is shown only when the adapter has no rows, then the list is redrawn.
        fragment.listView.getEmptyView().setVisibility(fragment.orderAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        fragment.orderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCodeError(String code, String msg) {
        super.onCodeError(code, msg);
        fragment.refreshListView.onRefreshComplete();
        fragment.hidenProgessDialog();
        DebugUtils.printLogD("[app]", "访问失败");
        DebugUtils.printLogD("[app]", "erroeCode=" + code);
        // On failure the existing rows stay, and the empty view appears only if none were loaded.
        fragment.listView.getEmptyView().setVisibility(fragment.orderAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
