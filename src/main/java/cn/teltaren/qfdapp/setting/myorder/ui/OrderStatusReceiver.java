/*
 * Applies order-status broadcasts to a SettingMyOrder2Fragment's list. It acts on the
 * status-change action when the intent carries an orderId and a status. It finds the first order
 * with that id and sets its type to the new status. When an unpaid order changes, it lowers the
 * unpaid count sent to the parent handler. On a tab filtered to one type, a changed order is
 * removed and, while the count is positive, handed to the parent in a what-2 message.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;

class OrderStatusReceiver extends BroadcastReceiver {
    final SettingMyOrder2Fragment fragment;

    OrderStatusReceiver(SettingMyOrder2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE.equals(action) && intent != null &&
                intent.hasExtra("orderId") && intent.hasExtra("status")) {
            String orderId = intent.getStringExtra("orderId");
            // The default -1 is returned when the extra is not read as an int, and the status > -1
            // test below then skips the update.
            int status = intent.getIntExtra("status", -1);
            if (fragment.orderAdapter != null && !StringUtils.isEmpty(orderId) && status > -1 &&
                    fragment.orderBeans != null && fragment.orderBeans.size() > 0) {
                for (int i = 0; i < fragment.orderBeans.size(); i++) {
                    CourseOrderBean orderBean = fragment.orderBeans.get(i);
                    if (orderBean != null && orderBean.getOrderId().equals(orderId)) {
                        // Only an unpaid order (type 2) moving to another status lowers the count.
                        // For example, total 3 becomes 2, and 2 is sent as arg1.
                        if (orderBean.getType() == 2 && orderBean.getType() != status) {
                            fragment.total = fragment.total - 1;
                            Message message = fragment.parentHandler.obtainMessage();
                            message.what = 1;
                            message.arg1 = fragment.total;
                            fragment.parentHandler.sendMessage(message);
                        }

                        orderBean.setType(status);
                        // A type of 0 or less keeps the row and updates it in place. A typed tab
                        // drops a row whose new status no longer matches it.
                        if (fragment.type > 0 && fragment.type != status) {
                            fragment.orderBeans.remove(i);
                            // The removed bean travels in obj of a what-2 message, sent only while
                            // total is above zero.
                            if (fragment.total > 0 && fragment.parentHandler != null) {
                                Message message = fragment.parentHandler.obtainMessage();
                                message.what = 2;
                                message.obj = orderBean;
                                fragment.parentHandler.sendMessage(message);
                            }
                        } else {
                            fragment.orderBeans.get(i).setType(status);
                        }

                        fragment.orderAdapter.notifyDataSetChanged();

                        // Stopping after the first match matters because remove(i) shifts the
                        // later indices.
                        break;
                    }
                }
            }
        }
    }
}
