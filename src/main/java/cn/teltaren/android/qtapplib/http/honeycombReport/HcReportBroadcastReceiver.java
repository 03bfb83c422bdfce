/*
 * Keeps a cached connected/wifi pair for the report code. The constructor seeds it from the
 * application context, and each network broadcast refreshes it and then wakes the report's sending
 * thread.
 */
package cn.teltaren.android.qtapplib.http.honeycombReport;

import android.content.Context;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;

/**
 * 网络变化时记录网络状态并唤醒上报线程
 */
class HcReportBroadcastReceiver extends BroadcastCallback {

    private final HcReport report;

    private boolean connected;
    private boolean wifi;

    HcReportBroadcastReceiver(String reason, boolean sticky, HcReport report) {
        super(reason, sticky);
        this.report = report;
        connected = DeviceUtils.isNetworkAvailable(BaseApplication.getInstance());
        wifi = DeviceUtils.getNetworkType(BaseApplication.getInstance()) == 1;
    }

    @Override
    public void onReceive(Context context) {
        connected = DeviceUtils.isNetworkAvailable(context);
        wifi = DeviceUtils.getNetworkType(context) == 1;
        // State is refreshed before the notify, so the woken thread reads the new values.
        report.sendThreadNotify();
    }

    boolean isNetworkAvailable() {
        return connected;
    }

    boolean isWifiAvailable() {
        // Also requires connected, so the wifi flag alone never reports true.
        return connected && wifi;
    }
}
