package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**
 * Gestures on one chat message of a message list: tap, long press and double tap.
 */
public interface OnItemActionListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

    void onItemDoubleClick(View view, int position);
}
