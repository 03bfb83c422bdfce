/*
 * Supplies rounded-rectangle shapes to the parent class's two path hooks, one for the image bounds
 * and one for the border. Both use a corner radius read from the borderRadius attribute.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.teltaren.android.qtapplib.R;

public class RoundImageView extends HoverImageView {
	private float radius = 10f;
	
	public RoundImageView(Context context) {
			super(context);
		}
	
	public RoundImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setup(attrs);
		}
	
	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			setup(attrs);
		}
	
	/**
	 * Only the two attribute-based constructors call this; the Context-only constructor keeps the
	 * 10px default radius.
	 */
	protected void setup(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		radius = a.getDimension(R.styleable.RoundImageView_borderRadius, radius);
		a.recycle();
	}

	@Override
	public void buildBoundPath(Path path) {
			path.reset();
			int w = getWidth();
			int h = getHeight();
			// Clamps the radius to half the shorter side, e.g. a 40x20 view with radius 30 gives
			// min(30, 10) = 10. The clamped value is stored back into the field, so later builds
			// start from it.
			radius = Math.min(radius, Math.min(w, h) * 0.5f);
			path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
		}
	
	@Override
	public void buildBorderPath(Path path) {
			path.reset();
			// Insets the rectangle by half the stroke because a stroke is drawn centred on the
			// path; a border width of 4 insets each edge by 2 and keeps the stroke inside the
			// view.
			float stroke = getBorderWidth() * 0.5f;
			int w = getWidth();
			int h = getHeight();
			radius = Math.min(radius, Math.min(w, h) * 0.5f);
			path.addRoundRect(new RectF(stroke, stroke, w - stroke, h - stroke), radius, radius, Path.Direction.CW);
		}
	
	
	}
