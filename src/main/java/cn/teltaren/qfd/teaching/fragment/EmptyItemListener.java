/*
 * Item listener whose click, long-click and double-click handlers all do nothing, so the list
 * items it is attached to ignore these gestures.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class EmptyItemListener implements OnItemActionListener{
    final TeachingOneToOneFragment fragment;

    EmptyItemListener(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemDoubleClick(View view, int position) {
    }
}
