/*
 * Item action listener for the chat list that keeps a reference to the phone fragment but leaves
 * long-click, click and double-click all as no-ops.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

class ChatItemListener implements OnItemActionListener {

    final TeachingOneToOnePhoneFragment fragment;

    ChatItemListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemDoubleClick(View view, int position) {
    }

}
