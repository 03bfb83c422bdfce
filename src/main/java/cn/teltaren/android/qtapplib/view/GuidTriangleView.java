/*
 * Draws a triangle that fills the view and points left, right, up or down, as a guide arrow.
 * Colors and direction come from XML attributes. The two Paint objects are built from those colors
 * right after, so colors are fixed once the view is constructed. onDraw rebuilds one shared Path
 * on every draw, fills it, and then strokes the two sides that meet at the tip.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;

public class GuidTriangleView extends View {
	private int borderColor = Color.GRAY;
	private int fillColor = Color.WHITE;
	/**
	 * Without attributes this default of left is used; with attributes, an unset direction reads
	 * as null and nothing is drawn.
	 */
	private String guidDirection = "left";
	private Context context;
	/**
	 * paint1 fills the triangle and paint2 draws its two sloped border lines.
	 */
	private Paint paint1,paint2;
	/**
	 * Reused across draws to avoid allocating in onDraw.
	 */
	Path path = new Path();
	public GuidTriangleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updatePara(context, attrs);
		// Must follow updatePara, because the paints copy the colors only when they are created.
		initPaint(context);
	}

	public GuidTriangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		updatePara(context, attrs);
		initPaint(context);
	}

	public GuidTriangleView(Context context) {
		super(context);
		// No attributes, so the default gray border, white fill and left direction apply.
		initPaint(context);
	}
	private void updatePara(Context context,AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuidTriangleView);
		borderColor  = typedArray.getColor(R.styleable.GuidTriangleView_gtv_border_color, 
				Color.GRAY);
		fillColor = typedArray.getColor(R.styleable.GuidTriangleView_gtv_fill_color, 
				Color.WHITE);
		guidDirection = typedArray.getString(R.styleable.GuidTriangleView_gtv_guide_direction);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Clears the previous frame's points so they are not added to the new triangle.
		path.reset();
		int width = this.getWidth();
		int height = this.getHeight();
		// The tip sits at the midpoint of the side named by the direction, and the base spans the
		// opposite edge. For a 20x30 view pointing left, the corners are (20,0), (20,30) and the
		// tip (0,15).
		if("left".equals(guidDirection)){
			//绘制背景
			path.moveTo(width,  0);// 此点为多边形的起点
			path.lineTo(width, height);
			path.lineTo(0, height/2);     
			path.close(); // 使这些点构成封闭的多边形
			canvas.drawPath(path, paint1); 
			//绘制边线
			canvas.drawLine(width, 0, 0, height/2, paint2);
			canvas.drawLine(width, height, 0, height/2, paint2);
		}else if("right".equals(guidDirection)){
			//绘制背景
            path.moveTo(0, 0);
            path.lineTo(0, height);  
            path.lineTo(width,  height/2);  
            path.close(); 
            canvas.drawPath(path, paint1); 
			//绘制边线
            canvas.drawLine(0, 0, width,height/2, paint2);
			canvas.drawLine(0, height, width,  height/2, paint2);
		}else if("up".equals(guidDirection)){
			//绘制背景
            path.moveTo(0, height);
            path.lineTo(width,  height);  
            path.lineTo(width/2,  0);  
            path.close(); 
            canvas.drawPath(path, paint1); 
            //绘制边线
            canvas.drawLine(0, height, width/2, 0, paint2);
            canvas.drawLine(width/2, 0, width, height, paint2);
		}else if("down".equals(guidDirection)){
			 path.moveTo(0, 0);
             path.lineTo(width,  0);   
             path.lineTo(width/2,  height);  
             path.close(); 

             canvas.drawPath(path, paint1); 
             canvas.drawLine(0, 0, width/2, height, paint2);
             canvas.drawLine(width, 0, width/2, height, paint2);
		}
		
	}
	
	private void initPaint(Context context){
		this.context = context;
		// One dip converted to pixels, so the stroke looks the same across screen densities.
		int strockWidth = DimensionUtil.dip2px(context, 1);
		paint1 = new Paint();
		paint1.setColor(fillColor);
		paint1.setStrokeWidth(strockWidth);//设置画笔宽度为1dp
		// Fill plus stroke makes the fill reach under the border lines, leaving no gap between
		// them.
		paint1.setStyle(Paint.Style.FILL_AND_STROKE); 
		
		paint2 = new Paint();
		paint2.setColor(borderColor);
		paint2.setStrokeWidth(strockWidth);//设置画笔宽度为1dp
	}

}
