/*
 * Holds one side-bar tab: its normal icon, the icon shown while its content is open, and its click
 * handler.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

/**
 * 右侧收缩栏的一项：收起时的图标、展开时的图标和点击图标的处理
 */
public class ChatItem {
    final int icon;
    final int iconSelected;
    final View.OnClickListener listener;

    public ChatItem(int icon, int iconSelected, View.OnClickListener listener) {
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.listener = listener;
    }
}
