package cn.teltaren.android.qtapplib.utils;

import android.os.SystemClock;

/**
 * 防止按钮连续点击
 */
public class BtnClickUtils {

	private static final long INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * @return 距上次点击不足500毫秒时返回true；同一次点击里再次判断(同一毫秒)不算连续点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		boolean fast = now - lastClickTime > 0 && now - lastClickTime < INTERVAL;
		if (!fast) {
			lastClickTime = now;
		}
		return fast;
	}
}
