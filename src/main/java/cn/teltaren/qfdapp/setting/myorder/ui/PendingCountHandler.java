/*
 * Takes the unpaid-order count from arg1 of a what-1 message and rewrites the label of the tab
 * whose type is 2. It then asks the tab adapter to redraw the selected tab. Other messages are
 * ignored.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

class PendingCountHandler extends Handler {
    final SettingMyOrder2Activity activity;

    PendingCountHandler(SettingMyOrder2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            int count = msg.arg1;
            if (activity.tabData != null && activity.orderAdapter != null) {
                for (Map<String, Object> map : activity.tabData) {
                    // Only the first type-2 tab is relabelled, and the return ends the scan. The
                    // map value is cast to int, so it must hold an Integer.
                    if (2 == (int) map.get(activity.typeKey)) {
                        map.put(activity.nameKey, "待支付" + (count <= 0 ? "" : "(" + count + ")"));
                        activity.orderAdapter.refreshSelectedTab();
                        return;
                    }
                }
            }
        }
    }
}
