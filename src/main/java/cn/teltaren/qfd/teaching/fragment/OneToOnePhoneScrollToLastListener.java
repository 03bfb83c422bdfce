/*
 * Scroll-to-last callback for the pull-to-refresh list; it keeps a reference to the fragment, but
 * reaching the last item currently triggers no action.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class OneToOnePhoneScrollToLastListener implements PullToRefreshBase.OnScrollToLastCallBackListener {

    private TeachingOneToOnePhoneFragment fragment;

    public OneToOnePhoneScrollToLastListener(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollToLast() {
    }

}
