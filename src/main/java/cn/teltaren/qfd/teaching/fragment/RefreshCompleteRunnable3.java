package cn.teltaren.qfd.teaching.fragment;

class RefreshCompleteRunnable3 implements Runnable {

    final HistoryRefreshListener parent;

    RefreshCompleteRunnable3(HistoryRefreshListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Ends the pull-to-refresh state that the pull-down started.
        parent.fragment.pullRefreshList.onRefreshComplete();
    }

}
