package cn.teltaren.android.qtapplib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	public static String getYYmmddhhmmss(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
	}

	/**
	 * 两个毫秒时间戳(字符串)是否在同一天
	 */
	public static boolean isOneDay(String time1, String time2) {
		try {
			return isSameDay(Long.parseLong(time1), Long.parseLong(time2));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isInToday(long time) {
		return isSameDay(time, System.currentTimeMillis());
	}

	private static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
