/*
 * Tints drawable resources with one color, using the context given at construction.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * 给背景图着色
 */
public class DrawableColorChange {

	private final Context context;

	public DrawableColorChange(Context context) {
		this.context = context;
	}

	/**
	 * @param drawableId 背景图
	 * @param color 颜色值
	 */
	public Drawable changeColorByColor(int drawableId, int color) {
		// mutate keeps the filter off other drawables loaded from the same resource. SRC_IN keeps
		// the image's alpha shape and fills it with the color.
		Drawable drawable = context.getResources().getDrawable(drawableId).mutate();
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	/**
	 * @param drawableId 背景图
	 * @param colorId 颜色资源
	 */
	public Drawable changeColorById(int drawableId, int colorId) {
		return changeColorByColor(drawableId, context.getResources().getColor(colorId));
	}
}
