/*
 * Shows Android toasts from any thread. Every overload funnels into toast(Context, CharSequence,
 * int), which shows the toast at once on the main thread and otherwise posts it to the main
 * looper. The resource-id overloads resolve the string first, and the short and long variants only
 * fix the duration.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast工具，非主线程调用时转到主线程显示
 */
public class ToastUtils {

	public static void toast(final Context context, final CharSequence text, final int duration) {
		// A null context or text makes the call a silent no-op rather than an exception.
		if (context == null || text == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, duration).show();
		} else {
			// A Handler on the main looper runs the Runnable there later, so the caller's thread
			// need not have a looper of its own.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, duration).show();
				}
			});
		}
	}

	public static void toast(Context context, int resId, int duration) {
		toast(context, context.getString(resId), duration);
	}

	public static void toastLong(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}

	public static void toastLong(Context context, int resId) {
		toast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	public static void toastShort(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void toastShort(Context context, int resId) {
		toast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * 带图标的短提示；图标资源为0时只显示文字
	 */
	public static void showImageShortToast(Context context, int iconResId, String text) {
		toast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String text) {
		toast(context, text, Toast.LENGTH_LONG);
	}
}
