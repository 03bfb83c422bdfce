/*
 * Scroll listener that tracks whether the user has scrolled up away from the newest chat messages,
 * and hides the new-message tip when they scroll further down again. It keeps the highest
 * last-visible position seen during touch scrolls and shares scrollState and tipState with the
 * fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.widget.AbsListView;

class MessageListScrollListener implements AbsListView.OnScrollListener {

    final TeachingOneToOnePhoneFragment fragment;

    /**
     * Highest last-visible position recorded during touch scrolling. Nothing in this class lowers
     * it.
     */
    private int lastVisibleIndex;

    MessageListScrollListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
        lastVisibleIndex = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 2
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 0
                // This local shadows the field, so the comparisons below use this.lastVisibleIndex
                // for the stored high mark.
                int lastVisibleIndex = view.getLastVisiblePosition();
                if (lastVisibleIndex > this.lastVisibleIndex) {
                    if (1 == fragment.scrollState && lastVisibleIndex >= this.lastVisibleIndex) {
                        fragment.tipState = 0;
                        fragment.msgTipView.setVisibility(View.GONE);
                        // Resetting scrollState to 0 clears the scrolled-up mark that the branch
                        // below sets.
                        fragment.scrollState = 0;
                    }
                    break;
                }
                // Reached when idle at or below the high mark. If the last visible row is below
                // the message count, scrollState becomes 1, which marks the user as scrolled up.
                if (fragment.chatListView.getLastVisiblePosition() < fragment.messageList.size()
                        && fragment.scrollState != 1) {
                    fragment.scrollState = 1;
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 1
                // Here the assignment reuses the local declared in the idle case, not the field.
                lastVisibleIndex = view.getLastVisiblePosition();
                if (lastVisibleIndex > this.lastVisibleIndex) {
                    this.lastVisibleIndex = lastVisibleIndex;
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }
}
