package cn.teltaren.qfd.teaching.fragment;

final class RefreshCompleteRunnable implements Runnable {
	
	final PullRefreshListener parent;
	
	RefreshCompleteRunnable(PullRefreshListener parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		// Ends the pull-to-refresh state 500 ms after the pull.
		this.parent.fragment.pullToRefreshChatList.onRefreshComplete();
	}

}
