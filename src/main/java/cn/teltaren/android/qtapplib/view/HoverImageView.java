/*
 * Draws an ImageView clipped to an outline path, with a border stroked on top and a dark overlay
 * while pressed. Each draw rebuilds both paths from the current size, clips to the bound path,
 * lets ImageView draw, adds the overlay, then restores the clip before stroking the border.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按轮廓裁剪并描边的图片，按下时蒙一层半透明灰色
 */
public class HoverImageView extends ImageView {
	private final Path boundPath = new Path();
	private final Path borderPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HoverImageView(Context context) {
		super(context);
		init();
	}

	public HoverImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HoverImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.LTGRAY);
		// The stroke is one density-independent pixel wide.
		borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		hoverPaint.setColor(0x33000000);
	}

	public float getBorderWidth() {
		return borderPaint.getStrokeWidth();
	}

	/** 裁剪轮廓，默认整个视图 */
	public void buildBoundPath(Path path) {
		path.reset();
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
	}

	/** 边框轮廓，默认向内缩半个线宽的矩形 */
	public void buildBorderPath(Path path) {
		path.reset();
		// Insetting by half the stroke keeps the line inside the view: at density 2 the stroke is
		// 2 px and the rectangle runs from 1 to width minus 1.
		float stroke = getBorderWidth() * 0.5f;
		path.addRect(stroke, stroke, getWidth() - stroke, getHeight() - stroke, Path.Direction.CW);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on a state change so the pressed overlay appears and disappears.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		buildBoundPath(boundPath);
		buildBorderPath(borderPath);
		canvas.save();
		canvas.clipPath(boundPath);
		super.onDraw(canvas);
		if (isPressed()) {
			canvas.drawPath(boundPath, hoverPaint);
		}
		// Restoring first keeps the border from being cut by the clip.
		canvas.restore();
		canvas.drawPath(borderPath, borderPaint);
	}
}
