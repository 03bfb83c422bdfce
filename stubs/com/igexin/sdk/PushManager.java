// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which is not served by Maven Central.
// It keeps the on/off switch, the bound alias and the tags in memory; a push that Getui's cloud (GetuiCloud) hands to
// the device reaches the app as the SDK's broadcast "com.igexin.sdk.action.<appid>" (the app id here is the package).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private boolean initialized;
	private boolean pushOn;
	private String alias;
	private Context context;
	private int messageCount;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		initialized = true;
		pushOn = true;
		this.context = context.getApplicationContext();
		broadcast(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-" + context.getPackageName()));
	}

	/** A transparent message for the alias bound here: sent on as action 10001 (payload, taskid, messageid) while push is on. */
	synchronized boolean deliver(String toAlias, byte[] payload) {
		if (!initialized || !pushOn || toAlias == null || !toAlias.equals(alias)) {
			return false;
		}
		messageCount++;
		broadcast(new Intent().putExtra("action", 10001).putExtra("payload", payload)
				.putExtra("taskid", "task-" + messageCount).putExtra("messageid", "msg-" + messageCount));
		return true;
	}

	private void broadcast(final Intent intent) {
		intent.setAction("com.igexin.sdk.action." + context.getPackageName()).setPackage(context.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	public synchronized void turnOnPush(Context context) {
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	/** 0 on success, 20004 before initialize (codes as the SDK documents them). */
	public synchronized int setTag(Context context, Tag[] tagParam, String sn) {
		if (!initialized) {
			return 20004;
		}
		return 0;
	}

	public synchronized boolean bindAlias(Context context, String alias) {
		this.alias = alias;
		return initialized;
	}

	public synchronized boolean unBindAlias(Context context, String alias, boolean isSeft) {
		if (alias == null || !alias.equals(this.alias)) {
			return false;
		}
		this.alias = null;
		return true;
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return initialized;
	}
}
