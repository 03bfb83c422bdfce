/*
 * Horizontally scrolling strip for the tabs under the chat tray's pages; its one constructor only
 * passes context and attributes on.
 */
package cn.teltaren.android.qtapplib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 聊天工具托盘(表情页)下方的页签条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
