/*
 * Pages courseware in a ViewPager that catches the IllegalArgumentException its own touch handling
 * can throw and treats that event as unhandled. It also keeps an optional DoodleView that is
 * refreshed along with the pager, a main-thread handler holding one delayed refresh, and a flag
 * set once the lesson starts, which also cancels that pending refresh.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;

/**
 * 课件翻页的 ViewPager：白板盖在上面时由白板接手势，缩放中的多指手势不让它抛异常
 */
public class HackyViewPager extends ViewPager {

	private static final long AUTO_HIDE_DELAY = 3000;

	private DoodleView doodleView;
	private boolean lessonStarted;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDoodleView(DoodleView doodleView) {
		this.doodleView = doodleView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Catching here drops a multi-finger event that trips the base class instead of crashing,
		// and returning false leaves the event to the child views.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/**
	 * 上课后课件一直显示；上课前显示几秒后白板刷新
	 */
	public void startAutoHide() {
		// Clearing first keeps at most one delayed refresh pending, so calling again restarts the
		// 3000 ms timer instead of stacking a second refresh.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, AUTO_HIDE_DELAY);
	}

	public void onLessonStarted() {
		lessonStarted = true;
		handler.removeCallbacksAndMessages(null);
		setVisibility(VISIBLE);
		showCurrentPage();
	}

	public boolean isLessonStarted() {
		return lessonStarted;
	}

	public void showCurrentPage() {
		// Setting the same item without smooth scrolling snaps the page back into place before the
		// redraw.
		setCurrentItem(getCurrentItem(), false);
		refresh();
	}

	public void refresh() {
		if (doodleView != null) {
			doodleView.refresh();
		}
		postInvalidate();
	}

	public void resetScale() {
		setScaleX(1f);
		setScaleY(1f);
		setTranslationX(0f);
		setTranslationY(0f);
		if (doodleView != null) {
			doodleView.setOffsetY(0f);
		}
	}
}
