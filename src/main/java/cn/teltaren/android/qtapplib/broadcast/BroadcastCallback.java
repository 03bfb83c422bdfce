/*
 * Holds a broadcast callback's log reason and sticky flag; BroadcastManager keys its receivers by
 * the callback and calls onReceive when a broadcast is delivered.
 */
package cn.teltaren.android.qtapplib.broadcast;

import android.content.Context;

/**
 * 由BroadcastManager注册的广播回调
 */
public abstract class BroadcastCallback {

	final String reason;
	/**
	 * 为true时注册后立即收到的粘性广播(当前状态)也会回调
	 */
	final boolean sticky;

	public BroadcastCallback(String reason, boolean sticky) {
		this.reason = reason;
		this.sticky = sticky;
	}

	public abstract void onReceive(Context context);
}
