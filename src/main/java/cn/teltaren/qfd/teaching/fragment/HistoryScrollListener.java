/*
 * Watches chat-list scrolling to switch the fragment's messageSourceMode. During touch scrolling
 * it records the largest last-visible position seen. When scrolling goes idle past that position
 * while in mode 1, it clears the new-message count, hides the tip and returns to mode 0. Otherwise
 * it switches to mode 1 when the list is not showing its last message.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

final class HistoryScrollListener implements OnScrollListener {
    /**
     * 触摸滚动时记录到的最大可见位置
     */
    private int lastPosition;
    
    final TeachingOlineFragment fragment;
    
    HistoryScrollListener(TeachingOlineFragment parent){
    	this.fragment = parent;
    	// lastPosition is only raised in SCROLL_STATE_TOUCH_SCROLL and is never lowered, so it
    	// holds the highest position reached by any touch scroll since this listener was created.
    	this.lastPosition = 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: {
                int lastPos = view.getLastVisiblePosition();
                // Example: a touch scroll recorded 12, and a fling then settles with position 15
                // last visible. Since 15 > 12, mode 1 is cleared below. Settling at 12 or lower
                // takes the else branch instead.
                if (lastPos > this.lastPosition) // 最后可见位置超过记录的位置
                {
                    if (1 == this.fragment.messageSourceMode)
                    {
                        if (lastPos >= this.lastPosition) // 隐藏新消息提示并切换消息来源模式
                        {
                        	this.fragment.newMsgCount = 0;
                        	this.fragment.msgTipText.setVisibility(View.GONE);
                        	// Mode 0 is the same value that PullRefreshListener sets after
                        	// prepending history while the list is not at its top.
                        	this.fragment.messageSourceMode = 0;
                        } else {
                            if (this.fragment.chatListView.getLastVisiblePosition() < this.fragment.messageList.size() &&
                            		this.fragment.messageSourceMode == 0)
                            {
                            	this.fragment.messageSourceMode = 1;
                            }
                        }
                    }
                }
                else {
                    // Positions are zero-based, so a value below messageList.size() means the list
                    // is not past the end of the messages when this branch switches to mode 1.
                    int lastVisiblePosition = this.fragment.chatListView.getLastVisiblePosition();
                    if (lastVisiblePosition < this.fragment.messageList.size() &&
                    		this.fragment.messageSourceMode != 1)
                    {
                    	this.fragment.messageSourceMode = 1;
                        DebugUtils.printLogE("czq", "lastPos = " + lastVisiblePosition);
                        DebugUtils.printLogE("czq", "datas.size() = " + this.fragment.messageList.size());
                        DebugUtils.printLogE("czq", "chatListStatus = LIST_PULL_HISTORY_MSG");
                    }
                }
                break;
            }

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                int lastPos = view.getLastVisiblePosition();
                if (lastPos > this.lastPosition) // 记录最大可见位置
                {
                    // Only a finger-driven scroll updates the record. Fling and idle states leave
                    // it unchanged.
                    this.lastPosition = lastPos;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
