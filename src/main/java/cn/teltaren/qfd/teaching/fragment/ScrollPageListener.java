/*
 * Tracks how far the chat list has been scrolled, to drive the new-message tip. During a touch
 * scroll it records the highest last-visible position seen. When scrolling stops past that mark
 * and newMsgState is 1, it clears the unread count, hides the tip and resets newMsgState to 0.
 * Otherwise it sets newMsgState to 1 if the last visible row is before the end of messageList.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.view.View;
import android.widget.AbsListView;

/**滚动翻阅监听*/
class ScrollPageListener implements AbsListView.OnScrollListener {
	final TeachingOneToManyPhoneFragment fragment;
	/**
	 * Highest last-visible index reached during a touch scroll. It only grows, so scrolling back
	 * up never lowers it.
	 */
	private int lastVisiblePosition=0;
	
	ScrollPageListener(TeachingOneToManyPhoneFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			int temp = listView.getLastVisiblePosition();
			if(temp>lastVisiblePosition)
			{
				lastVisiblePosition=temp;
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			int currentPosition=listView.getLastVisiblePosition();
			if(currentPosition>lastVisiblePosition)
			{
				if(1==fragment.newMsgState&&currentPosition>=lastVisiblePosition)
				{
					fragment.unreadCount=0;
					fragment.msgTipView.setVisibility(View.GONE);
					fragment.newMsgState=0;
				}
				
			}
			else
			{
				if(fragment.chatListView.getLastVisiblePosition()<fragment.messageList.size())
				{
					if(fragment.newMsgState!=1)
					{
						fragment.newMsgState=1;
					}
				}
			}
			break;
		default:
			break;
		}
		
	}

}
