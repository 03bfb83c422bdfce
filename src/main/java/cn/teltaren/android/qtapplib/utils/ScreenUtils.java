/*
 * Reads system bar heights from the platform's dimension resources by name.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕信息：状态栏与导航栏高度
 */
public class ScreenUtils {

	private static int getDimensionByName(Context context, String name) {
		Resources resources = context.getResources();
		int resId = resources.getIdentifier(name, "dimen", "android");
		// getIdentifier returns 0 when the platform has no such resource, and the height is then
		// reported as 0.
		return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
	}

	public static int getStatusHeight(Context context) {
		return getDimensionByName(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getDimensionByName(context, "navigation_bar_height");
	}
}
