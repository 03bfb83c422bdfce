package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class ScrollToLastListener2 implements PullToRefreshBase.OnScrollToLastCallBackListener {

    private TeachingOneToOnePhoneFragment fragment;

    public ScrollToLastListener2(TeachingOneToOnePhoneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollToLast() {
    }

}
