/*
 * Posted after a history pull-down to end the refreshing state of the pull-to-refresh list.
 */
package cn.teltaren.qfd.teaching.fragment;

class HistoryRefreshCompleteRunnable implements Runnable {

    final HistoryRefreshListener parent;

    HistoryRefreshCompleteRunnable(HistoryRefreshListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.fragment.pullRefreshList.onRefreshComplete();
    }

}
