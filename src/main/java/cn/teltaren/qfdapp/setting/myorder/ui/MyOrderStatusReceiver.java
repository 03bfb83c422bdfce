/*
 * Updates one order in SettingMyOrderFragment's list when a status-change broadcast carries both
 * an orderId and a status. The first row with that orderId gets the new type. If the row leaves
 * type 2, stayOrderCount drops by one and the parent handler receives message 1 with the new
 * count. When the fragment filters by a positive orderType and the new status differs from it, the
 * row is removed. In that case, while stayOrderCount is positive, the parent handler also receives
 * message 2 with the removed bean.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;

class MyOrderStatusReceiver extends BroadcastReceiver {

    private final SettingMyOrderFragment fragment;

    MyOrderStatusReceiver(SettingMyOrderFragment fragment) {
	this.fragment = fragment;

    }


    @Override
    public void onReceive(Context context, Intent intent) {
	String action = intent.getAction();
	if (BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE.equals(action)) {
	    if (intent == null || !intent.hasExtra("orderId") || !intent.hasExtra("status")) {
		return;
	    }
	    String orderId = intent.getStringExtra("orderId");
	    // A status given as -1 or below is ignored by the check that follows, and so is an empty
	    // orderId.
	    int status = intent.getIntExtra("status", -1);
	    if (fragment.adapter != null && !StringUtils.isEmpty(orderId) && status > -1) {
		if (fragment.orderList != null && fragment.orderList.size() > 0) {
		    for (int j = 0; j < fragment.orderList.size(); j++) {
			CourseOrderBean temp = fragment.orderList.get(j);
			if (temp != null && temp.getOrderId().equals(orderId)) {
			    // Example: a change from type 2 to 3 decrements the count, while a change from 2
			    // to 2 does not.
			    if ((temp.getType() == 2) && (temp.getType() != status)) {
				fragment.stayOrderCount = fragment.stayOrderCount - 1;
				Message message = fragment.parentHandler.obtainMessage();
				message.what = 1;
				message.arg1 = fragment.stayOrderCount;
				fragment.parentHandler.sendMessage(message);
			    }
			    temp.setType(status);
			    if ((fragment.orderType > 0 && fragment.orderType != status)) {
				fragment.orderList.remove(j);
				if (fragment.stayOrderCount > 0) {
				    if (fragment.parentHandler != null) {
					Message message = fragment.parentHandler.obtainMessage();
					message.what = 2;
					message.obj = temp;
					fragment.parentHandler.sendMessage(message);
				    }
				}
			    } else {
				fragment.orderList.get(j).setType(status);
			    }
			    fragment.adapter.notifyDataSetChanged();
			    break;
			}
		    }
		}
	    }
	}
    }
}
