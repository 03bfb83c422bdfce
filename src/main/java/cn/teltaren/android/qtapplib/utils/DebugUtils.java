/*
 * Wraps android.util.Log behind the static ProjectConfig.DEBUG_MODE flag; once openDebugMode sets
 * the flag, every later call logs.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.util.Log;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 日志工具，仅在调试模式下输出
 */
public class DebugUtils {

	private static final String TAG = "qfd";

	/**
	 * 打开调试模式(显示调试日志和提示)
	 */
	public static void openDebugMode(Context context) {
		ProjectConfig.DEBUG_MODE = true;
	}

	public static void d(String tag, String msg) {
		printLogD(tag, msg);
	}

	public static void printLogD(String tag, String msg) {
		if (ProjectConfig.DEBUG_MODE) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void printLogI(String tag, String msg) {
		if (ProjectConfig.DEBUG_MODE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void printLogE(String msg) {
		printLogE(TAG, msg);
	}

	public static void printLogE(String tag, String msg) {
		if (ProjectConfig.DEBUG_MODE) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
