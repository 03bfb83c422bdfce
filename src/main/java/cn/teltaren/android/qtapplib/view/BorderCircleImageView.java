/*
 * Draws a white ring, with a 2 dp stroke, over the circular image that CircleImageView clips.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 带白色边框的圆形图片(头像)
 */
public class BorderCircleImageView extends CircleImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BorderCircleImageView(Context context) {
		super(context);
		init();
	}

	public BorderCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = borderPaint.getStrokeWidth() / 2f;
		// The ring is drawn after super, outside its clip. The radius shrinks by half the stroke
		// to stay inside the view: density 2 gives a 4 px stroke, so a 100 px view gets radius 48,
		// inked from 46 to 50.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, borderPaint);
	}
}
