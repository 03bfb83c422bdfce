/*
 * Clears the selected state of the anchor TextView when the popup it opened is dismissed, so the
 * anchor no longer looks active.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.PopupWindow;
import android.widget.TextView;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

	final TextView anchorView;
	
	final TeachingOlineFragment fragment;
	
	PopupDismissListener(TeachingOlineFragment parent,  TextView view) {
		this.fragment = parent;
		this.anchorView = view;
	}

	@Override
	public void onDismiss() {
		this.anchorView.setSelected(false);
	}

}
