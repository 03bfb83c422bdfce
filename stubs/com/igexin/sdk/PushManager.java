// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which is not served by Maven Central.
// Plain: no push server; it keeps the on/off switch and the bound alias in memory.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private boolean initialized;
	private boolean pushOn;
	private String alias;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context) {
		initialized = true;
		pushOn = true;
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
