/*
 * Applies a page of the order-list reply to SettingMyOrderFragment's shared fields. On success it
 * ends the pull-to-refresh, hides the dialog and reports stayOrderCount to the parent handler as
 * message 1. It then replaces or appends orderList items depending on loadMode, sets no-more-data
 * mode and shows or hides the empty view. On an error code it only ends the refresh and picks the
 * empty view from the adapter contents.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class MyOrderListCallBack extends BaseCallBackContext<CourseOrderListResp, ResponseT<CourseOrderListResp>> {

    /**
     * The value 1 replaces the list and 2 appends to it. Any other value leaves orderList
     * untouched.
     */
    private final int loadMode;
    /**
     * A reply with fewer items than this switches the list to no-more-data mode.
     */
    private final int pageSize;
    private final SettingMyOrderFragment fragment;

    MyOrderListCallBack(SettingMyOrderFragment fragment,BaseFragment context, Object token, int loadMode, int pageSize) {
	super(context, token);
    this.fragment = fragment;
    this.loadMode = loadMode;
	this.pageSize = pageSize;
    }

    @Override
    public void onSucceed(ResponseT<CourseOrderListResp> e, Retrofit retrofit1) {
	super.onSucceed(e, retrofit1);
	fragment.listView.getEmptyView().setVisibility(View.VISIBLE);
	DebugUtils.printLogD("[app]", "成功了");
	fragment.hidenProgessDialog();
	fragment.refreshListView.onRefreshComplete();
	CourseOrderListResp resp = e.getBizData();
	DebugUtils.printLogD("[app]", "resp=" + resp);
	if (resp == null) {
	    Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
	    DebugUtils.printLogD("[app]", "没有数据，显示空数据页面吧1");
	    fragment.refreshListView.onRefreshComplete();
	    if (fragment.adapter.isEmpty()) {
		fragment.listView.getEmptyView().setVisibility(View.VISIBLE);
	    } else {
		fragment.listView.getEmptyView().setVisibility(View.GONE);
	    }

	} else {
	    // This is stored even when parentHandler is null, so later status changes decrement from
	    // this value.
	    fragment.stayOrderCount = resp.getStayOrderCount();
	    if (fragment.parentHandler != null) {
		Message message = fragment.parentHandler.obtainMessage();
		message.what = 1;
		message.arg1 = fragment.stayOrderCount;
		fragment.parentHandler.sendMessage(message);
	    }
	    if (loadMode == 1) {
		fragment.orderList.clear();
		if (resp.getItems() != null) {
		    fragment.orderList.addAll(resp.getItems());
		}
	    } else if (loadMode == 2) {
		if (resp.getItems() != null) {
		    fragment.orderList.addAll(resp.getItems());
		}
	    }
	    // Example: with pageSize 20, a reply of 7 items turns no-more-data mode on. A reply of
	    // exactly 20 items, or one with null items, keeps further loading enabled.
	    if (resp.getItems() != null && resp.getItems().size() < pageSize) {
		fragment.refreshListView.setNoMoreDataMode(true);
	    } else {
		fragment.refreshListView.setNoMoreDataMode(false);
	    }
	    if (fragment.adapter.isEmpty()) {
		fragment.listView.getEmptyView().setVisibility(View.VISIBLE);
	    } else {
		fragment.listView.getEmptyView().setVisibility(View.GONE);
	    }
	    fragment.adapter.notifyDataSetChanged();
	}

    }

    @Override
    public void onCodeError(String code, String msg) {
	// Existing rows stay as they were. Only the empty view follows whether the adapter has rows.
	super.onCodeError(code, msg);
	fragment.refreshListView.onRefreshComplete();
	fragment.hidenProgessDialog();
	DebugUtils.printLogD("[app]", "访问失败");
	DebugUtils.printLogD("[app]", "erroeCode=" + code);
	if (fragment.adapter.isEmpty()) {
	    fragment.listView.getEmptyView().setVisibility(View.VISIBLE);
	} else {
	    fragment.listView.getEmptyView().setVisibility(View.GONE);
	}
    }
}
