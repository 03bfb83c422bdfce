/*
 * Paints its whole area light gray through the background color, so its size alone sets the
 * divider's length and thickness.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * 面板中的分隔线：一条灰色的线，粗细由布局参数的高度决定
 */
public class LineSegment extends View {

	public LineSegment(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}
}
