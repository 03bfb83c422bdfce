/*
 * When its popup window is dismissed, unselects the tab text view given at construction, so that
 * tab no longer shows as active.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.PopupWindow;
import android.widget.TextView;

class OneToOnePopupDismissListener implements PopupWindow.OnDismissListener {
    final TeachingOneToOneFragment fragment;
    private final TextView tabView;

    OneToOnePopupDismissListener(TeachingOneToOneFragment fragment, TextView tabView) {
        this.fragment = fragment;
        this.tabView = tabView;
    }

    @Override
    public void onDismiss() {
        this.tabView.setSelected(false);
    }
}
