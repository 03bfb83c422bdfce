package cn.teltaren.qfd.teaching.fragment;

class RefreshCompleteRunnable2 implements Runnable {
    final PullRefreshListener2 listener;

    RefreshCompleteRunnable2(PullRefreshListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.pullRefreshList.onRefreshComplete();
    }
}
