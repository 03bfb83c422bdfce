/*
 * Loads older chat history on pull-down. It takes the record time of the first, oldest message in
 * the list, asks the fragment for messages before it, prepends the results and refreshes the
 * adapter. If the list is not at its top afterwards, it resets messageSourceMode to 0. Completion
 * of the refresh is then posted through RefreshCompleteRunnable.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.widget.ListView;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

/** 下拉刷新聊天记录监听器，用户可以通过下拉加载更多聊天记录 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	
	final TeachingOlineFragment fragment;
	
	PullRefreshListener(TeachingOlineFragment parent){
		this.fragment = parent;
	}
	
    @Override   
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (this.fragment.messageList != null && this.fragment.messageList.size() > 0) {
        	// Index 0 holds the oldest message because history is always prepended, so its time is
        	// the cutoff for the next load.
        	String endDt = this.fragment.messageList.get(0).getRecDt();
            long endTime = 0;
            // A null or non-numeric record time throws NumberFormatException, which is caught, so
            // endTime stays 0 and 0 is passed as the cutoff.
            try {
                endTime = Long.parseLong(endDt);
            } catch (NumberFormatException ne) {
            }
            // 加载更早的历史聊天记录
            List newBeans = this.fragment.loadHistoryMessages(endTime);
            // 将消息添加到聊天消息列表中
            if (newBeans != null && newBeans.size() > 0) {
            	// Inserting at index 0 keeps the list in chronological order. For example, 10
            	// older messages become positions 0 to 9 and the earlier first message moves to
            	// 10.
            	this.fragment.messageList.addAll(0, newBeans);
            	this.fragment.messageAdapter.notifyDataSetChanged();
                // 当前不在列表顶部时切换消息来源模式
                if (this.fragment.chatListView.getFirstVisiblePosition() != 0)
                	this.fragment.messageSourceMode = 0;
            }
        }
        // Completion is posted 500 ms later whether or not anything loaded, and with no messages.
        this.fragment.pullToRefreshChatList.postDelayed(new RefreshCompleteRunnable(this), 500);
    }

    /**
     * Pull-up does nothing, so only pull-down loads history.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

}
