package cn.teltaren.android.qtapplib.utils;

/**
 * 防止按钮连续点击
 */
public class BtnClickUtils {

	private static final long INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * @return 距上次点击不足500毫秒时返回true
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < INTERVAL;
		if (!fast) {
			lastClickTime = now;
		}
		return fast;
	}
}
