/*
 * Formats milliseconds as zero-padded minutes and seconds. Minutes are not wrapped into hours, so
 * 3725000 ms becomes 62:05.
 */
package cn.teltaren.android.qtapplib.player;

import java.util.Locale;

public class TimeFormatter {

	
	/**
	 * 把毫秒 转化成 时间
	 */
	public static String formatTime(long timeMs) {
		long totalSeconds = timeMs / 1000;
		long seconds = totalSeconds % 60;
		long minutes = totalSeconds / 60;
		String result = String.format(Locale.CHINA, "%02d:%02d",
				minutes, seconds);
		return result;
	}
	
	
}
