/*
 * Refuses all touch handling so swipes never change pages; pages change only through code such as
 * setCurrentItem.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的ViewPager，只通过tab切换页面
 */
public class NoStrollViewPager extends ViewPager {

	public NoStrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves touches to the page's own children.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
