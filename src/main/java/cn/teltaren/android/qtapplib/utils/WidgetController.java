/*
 * Helpers for reading a view's height before layout and for moving a view vertically inside its
 * parent.
 */
package cn.teltaren.android.qtapplib.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * 控件的测量与定位
 */
public class WidgetController {

	/**
	 * 控件的高度：未布局时先测量
	 */
	public static int getHeight(View view) {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		// UNSPECIFIED lets the view report its natural height, free of parent constraints.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return view.getMeasuredHeight();
	}

	/**
	 * 把控件放到父布局中的纵坐标y处(设置上边距)
	 */
	public static void setLayoutY(View view, int y) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
			margin.setMargins(margin.leftMargin, y, margin.rightMargin, margin.bottomMargin);
			view.setLayoutParams(margin);
		} else {
			// Without margin support, the view is shifted by translation instead.
			view.setY(y);
		}
	}
}
