/*
 * Shows a text with a toggle that folds it to three lines when it is longer. setDesc or
 * setFlag(false) restores full height and clears flag. The next onLayout sets flag and posts
 * applyState, which reads the laid-out line count and chooses the folded or full state. Clicks on
 * the toggle flip collapsed and apply the state again.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的文字：超过3行时折叠，点击"展开"/"收起"切换。
 * flag 为 false 时在下一次布局中重新判断是否需要折叠。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_COLLAPSED_LINES = 3;

	private final TextView descView;
	private final TextView switchView;
	private boolean flag;
	private boolean collapsed = true;

	public CollapsibleTextView(Context context) {
		this(context, null);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		descView = new TextView(context);
		descView.setTextColor(Color.parseColor("#666666"));
		addView(descView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		switchView = new TextView(context);
		switchView.setTextColor(Color.parseColor("#FF8A00"));
		switchView.setVisibility(View.GONE);
		switchView.setOnClickListener(this);
		addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
		if (!flag) {
			descView.setMaxLines(Integer.MAX_VALUE);
			requestLayout();
		}
	}

	public void setDesc(CharSequence desc, TextView.BufferType bufferType) {
		if (bufferType == null) {
			descView.setText(desc);
		} else {
			descView.setText(desc, bufferType);
		}
		collapsed = true;
		flag = false;
		descView.setMaxLines(Integer.MAX_VALUE);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// flag is set before posting, so later layouts, including the one caused by applyState's
		// setMaxLines, do not post again.
		if (!flag) {
			flag = true;
			// Posted so that the line count is read after this layout pass ends.
			post(new Runnable() {
				@Override
				public void run() {
					applyState();
				}
			});
		}
	}

	private void applyState() {
		// Short text while folded hides the toggle. For example, 2 lines stay whole, while 5 lines
		// show 3 with 展开 and, after a click, all 5 with 收起.
		if (descView.getLineCount() <= MAX_COLLAPSED_LINES && collapsed) {
			descView.setMaxLines(Integer.MAX_VALUE);
			switchView.setVisibility(View.GONE);
			return;
		}
		switchView.setVisibility(View.VISIBLE);
		if (collapsed) {
			descView.setMaxLines(MAX_COLLAPSED_LINES);
			switchView.setText("展开");
		} else {
			descView.setMaxLines(Integer.MAX_VALUE);
			switchView.setText("收起");
		}
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		applyState();
	}
}
