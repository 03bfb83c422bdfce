/*
 * Handles messages posted to the order activity. A what-1 message carries the unpaid-order count
 * in arg1 and relabels the unpaid tab. A what-2 message carries a CourseOrderBean in obj, which
 * goes to the paid or cancelled fragment according to its type.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;

class MyOrderHandler extends Handler {
    final SettingMyOrderActivity activity;

    MyOrderHandler(SettingMyOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int count = msg.arg1;
            if (activity.unpaidTab != null) {
                // A count of zero or less leaves the bare label; a count of 3 appends "(3)". The
                // tab is only relabelled once the activity has created it.
                activity.unpaidTab.setText("待支付" + (count <= 0 ? "" : "(" + count + ")"));
                activity.refreshUnpaidTab();
            }
        } else if (msg.what == 2 && msg.obj != null) {
            CourseOrderBean orderBean = (CourseOrderBean) msg.obj;
            // Type 2 beans are dropped here, and types other than 1 and 3 fall through unhandled.
            if (orderBean != null && orderBean.getType() != 2) {
                if (orderBean.getType() == 1) {
                    if (activity.paidFragment != null)
                        activity.paidFragment.addOrder(orderBean);
                } else if (orderBean.getType() == 3) {
                    if (activity.cancelledFragment != null)
                        activity.cancelledFragment.addOrder(orderBean);
                }
            }
        }
    }
}
