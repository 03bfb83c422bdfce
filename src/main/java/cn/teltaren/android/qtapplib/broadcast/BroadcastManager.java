/*
 * Keeps one BroadcastReceiver per BroadcastCallback in a static map and registers each on
 * ProjectConfig.context for a single action. Both methods lock the class, so the map and the
 * registrations stay in step.
 */
package cn.teltaren.android.qtapplib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 以应用Context注册系统广播
 */
public class BroadcastManager {

	private static final Map<BroadcastCallback, BroadcastReceiver> receivers = new HashMap<BroadcastCallback, BroadcastReceiver>();

	public static synchronized void regBroadcast(final BroadcastCallback callback, String action) {
		// Removes any receiver already held for this callback, so registering the same callback
		// again replaces its action instead of leaving two receivers.
		unRegBroadcast(callback);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Skips the sticky broadcast replayed at registration unless the callback asked
				// for it.
				if (callback.sticky || !isInitialStickyBroadcast()) {
					DebugUtils.d("BroadcastManager", callback.reason + " " + intent.getAction());
					callback.onReceive(context);
				}
			}
		};
		receivers.put(callback, receiver);
		ProjectConfig.context.registerReceiver(receiver, new IntentFilter(action));
	}

	public static synchronized void unRegBroadcast(BroadcastCallback callback) {
		BroadcastReceiver receiver = receivers.remove(callback);
		if (receiver != null) {
			ProjectConfig.context.unregisterReceiver(receiver);
		}
	}
}
