/*
 * Formats millisecond timestamps as strings and compares calendar days. All day and year
 * comparisons go through isSameDay in the device's default time zone. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package cn.teltaren.android.qtapplib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具
 */
public class DateUtil {
	public static final String HH_mm = "HH:mm";
	public static final String MM_SS = "mm:ss";

	public static String getYYmmddhhmmss(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date);
	}

	/**
	 * 两个毫秒时间戳(字符串)是否在同一天
	 */
	public static boolean isOneDay(String time1, String time2) {
		try {
			// Unparseable input, including null, gives false instead of an exception.
			return isSameDay(Long.parseLong(time1), Long.parseLong(time2));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isInToday(long time) {
		return isSameDay(time, System.currentTimeMillis());
	}

	/**
	 * 消息时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd
	 */
	public static String getModularizationDateForMsgNotice(long time) {
		Date date = new Date(time);
		long now = System.currentTimeMillis();
		// The cases are checked in order (today, yesterday, this year, older), and the first match
		// decides.
		if (isSameDay(time, now)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		// Yesterday means the calendar day that contains now minus 24 hours.
		if (isSameDay(time, now - 24L * 60 * 60 * 1000)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(now);
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	private static boolean isSameDay(long time1, long time2) {
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time1);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 毫秒时间戳转 yyyy-MM-dd HH:mm(24小时制)
	 */
	public static String getMillisecondFormatDateTo24(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 一节课的时间：yyyy-MM-dd HH:mm-HH:mm
	 */
	public static String ConvertTimeForCourse(long startTime, long endTime) {
		// The end shows only its time of day, so a course that crosses midnight shows only its
		// start date.
		return getMillisecondFormatDateTo24(startTime) + "-" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(endTime));
	}

	/**
	 * 评价等的时间：今天显示HH:mm，其余显示MM-dd HH:mm
	 */
	public static String getDateForHomework(long time) {
		return new SimpleDateFormat(isInToday(time) ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 日期按pattern格式化
	 */
	public static String convertDate2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 一段时长(毫秒)按pattern格式化，如MM_SS：125000 -> 02:05
	 */
	public static String covertTimeToFormat(long duration, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// GMT keeps the device's offset out of a duration. In a UTC+8 zone, 0 ms would otherwise
		// format as 08:00 with HH_mm.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		// Negative durations show as zero, and only fields within one day appear: 25 hours with
		// HH_mm shows 01:00.
		return format.format(new Date(Math.max(0, duration)));
	}
}
