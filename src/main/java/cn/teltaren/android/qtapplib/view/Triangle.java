/*
 * Measures to exactly the size given by setWidth and setHeight and fills a triangle spanning the
 * full top edge down to the bottom centre.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 弹出面板下方指向按钮的白色小三角(尖朝下)，大小由setWidth/setHeight给出(像素)
 */
public class Triangle extends View {
	/** 默认宽高(dp) */
	public static final float triangleWidth = 16;
	public static final float triangleHeight = 8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private int width;
	private int height;

	public Triangle(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setWidth(int width) {
		this.width = width;
		requestLayout();
	}

	public void setHeight(int height) {
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Parent constraints are ignored; until the setters are called the size is 0 by 0, so
		// nothing shows.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), 0);
		// The apex sits at the bottom centre: a 16 by 8 view gives corners (0,0) and (16,0) and
		// apex (8,8).
		path.lineTo(getWidth() / 2f, getHeight());
		path.close();
		canvas.drawPath(path, paint);
	}
}
