/*
 * Debounces clicks with two independent timestamps; both methods hold the class lock.
 */
package cn.teltaren.android.qtapplib.utils;

import android.os.SystemClock;

/**
 * 防止按钮连续点击
 */
public class BtnClickUtils {

	private static final long INTERVAL = 500;
	private static long lastClickTime;
	private static long lastClickTime2;

	/**
	 * @return 距上次点击不足500毫秒时返回true；同一次点击里再次判断(同一毫秒)不算连续点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		// A click at 1000 and then one at 1300 is fast, and lastClickTime stays at 1000, so a
		// click at 1600 passes. The window runs from the last accepted click.
		boolean fast = now - lastClickTime > 0 && now - lastClickTime < INTERVAL;
		if (!fast) {
			lastClickTime = now;
		}
		return fast;
	}

	/**
	 * 与isFastDoubleClick相同，另记一个点击时间(课件翻页、缩略图等)，两者互不影响
	 */
	public static synchronized boolean isFastDoubleClick2() {
		long now = SystemClock.uptimeMillis();
		boolean fast = now - lastClickTime2 > 0 && now - lastClickTime2 < INTERVAL;
		if (!fast) {
			lastClickTime2 = now;
		}
		return fast;
	}
}
