/*
 * Adds no behavior to TextView beyond its XML constructor.
 */
package cn.teltaren.android.qtapplib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示昵称等可含表情的文字，表情按系统字体显示
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
