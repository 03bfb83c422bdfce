/*
 * Scroll-to-last callback whose handler does nothing.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class ScrollToLastListener implements PullToRefreshBase.OnScrollToLastCallBackListener{
    final TeachingOneToManyPhoneFragment fragment;

    ScrollToLastListener(TeachingOneToManyPhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollToLast() {
    }
}
