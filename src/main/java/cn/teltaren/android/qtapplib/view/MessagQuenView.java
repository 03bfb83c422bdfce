/*
 * Stacks message views vertically, capped in count, each removed on its own timer after it is
 * added.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 课堂上浮动显示最新的几条消息：新消息加在最下面，最多显示3条，每条显示5秒后移除
 */
public class MessagQuenView extends LinearLayout {

	private static final int MAX_COUNT = 3;
	private static final long SHOW_TIME = 5000;

	public MessagQuenView(Context context) {
		this(context, null);
	}

	public MessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addNewView(final View view) {
		// At the cap the oldest view, at index 0, is dropped first, so a fourth message pushes out
		// the first.
		if (getChildCount() >= MAX_COUNT) {
			removeViewAt(0);
		}
		addView(view);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				removeView(view);
			}
		}, SHOW_TIME);
	}
}
