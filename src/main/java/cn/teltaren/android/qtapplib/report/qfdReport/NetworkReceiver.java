/*
 * Tracks network state for the report sender. It fills its flags from each connectivity broadcast
 * and then wakes the sender so queued reports can go out.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

import android.content.Context;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;

public class NetworkReceiver extends BroadcastCallback {

	private ReportSender manager;

	private boolean connected;
	private boolean wifi;

	public NetworkReceiver(String reason, boolean sticky, ReportSender m) {
		super(reason, sticky);
		manager = m;
		// Only connected is filled from the application context here. wifi stays false until the
		// first broadcast arrives.
		connected = DeviceUtils.isNetworkAvailable(BaseApplication.getInstance());
	}

	@Override
	public void onReceive(Context context) {
		connected = DeviceUtils.isNetworkAvailable(context);
		// Network type 1 is taken as WiFi.
		wifi = DeviceUtils.getNetworkType(context) == 1;
		manager.startSending();
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isWifiAvailable() {
		// Requires connected as well, so a stale wifi flag cannot report WiFi while offline.
		return connected && wifi;
	}

}
