/*
 * Clears the pull-to-refresh indicator on the fragment's list, reaching the fragment through the
 * listener that posted this runnable.
 */
package cn.teltaren.qfd.teaching.fragment;

class OneToManyPhoneRefreshCompleteRunnable implements Runnable {
    final OneToManyPhonePullRefreshListener listener;

    OneToManyPhoneRefreshCompleteRunnable(OneToManyPhonePullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.pullRefreshList.onRefreshComplete();
    }
}
