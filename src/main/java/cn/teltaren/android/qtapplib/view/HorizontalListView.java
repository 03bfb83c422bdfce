/*
 * Lays out one child per ListAdapter item in a single horizontal row and scrolls it sideways by
 * drag. setAdapter and the data-set observer both rebuild all children through reloadChildren, and
 * onMeasure and onLayout then place them edge to edge from x = 0. A GestureDetector gets every
 * touch: drags go through scrollToX, which clamps to the content width, and taps become item
 * clicks.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列、可左右拖动的列表，条目由ListAdapter提供
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int selection;
	private final GestureDetector gestureDetector;
	/**
	 * Both a change and an invalidation rebuild every child.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadChildren();
		}

		@Override
		public void onInvalidated() {
			reloadChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true from onDown is needed for the detector to report the scrolls and taps
			// that follow.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollToX(getScrollX() + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children sit in content coordinates, so the scroll offset is added: a tap at x
				// 40 with scroll 200 becomes 240, inside a child spanning 100 to 250.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// The child index equals the adapter position because reloadChildren adds
						// child i for item i.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reloadChildren();
	}

	@Override
	public View getSelectedView() {
		return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
	}

	/**
	 * 选中第position项并滚动使其可见
	 */
	@Override
	public void setSelection(int position) {
		selection = position;
		View child = getSelectedView();
		if (child != null) {
			// Scrolls only when the child is partly hidden, lining its left or right edge up with
			// the matching edge of the view.
			if (child.getLeft() < getScrollX()) {
				scrollToX(child.getLeft());
			} else if (child.getRight() > getScrollX() + getWidth()) {
				scrollToX(child.getRight() - getWidth());
			}
		}
	}

	private void reloadChildren() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, i, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private void scrollToX(int x) {
		// Content ending at 500 in a 300-wide view allows scroll 0 to 200; content narrower than
		// the view allows only 0.
		int maxX = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
		scrollTo(Math.max(0, Math.min(x, maxX)), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child starts where the previous one ended, so widths 100 and 150 give spans 0
			// to 100 and 100 to 250.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Since onDown returns true, every gesture is claimed at its first event and children
		// never receive touches.
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
