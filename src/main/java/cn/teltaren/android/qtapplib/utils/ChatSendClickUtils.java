/*
 * Throttles sends per instance; a lastSendTime of 0 means nothing has been sent yet.
 */
package cn.teltaren.android.qtapplib.utils;

import android.os.SystemClock;

/**
 * 限制聊天消息的发送频率
 */
public class ChatSendClickUtils {

	private static final long INTERVAL = 1000;
	private long lastSendTime;

	/**
	 * @return 距上次发送不足1秒时返回true
	 */
	public boolean isFastSendClick() {
		long now = SystemClock.uptimeMillis();
		// Blocked attempts leave the time unchanged: after a send at 5000, an attempt at 6000
		// passes.
		if (lastSendTime != 0 && now - lastSendTime < INTERVAL) {
			return true;
		}
		lastSendTime = now;
		return false;
	}
}
