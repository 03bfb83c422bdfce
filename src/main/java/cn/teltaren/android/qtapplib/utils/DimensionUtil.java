/*
 * Converts dp to whole pixels.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 尺寸换算
 */
public class DimensionUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds halves up: 3 dp at density 1.5 is 4.5, which gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return dip2px(ProjectConfig.context, dp);
	}
}
