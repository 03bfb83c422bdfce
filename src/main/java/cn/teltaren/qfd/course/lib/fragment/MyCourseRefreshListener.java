/*
 * Maps the pull list's two gestures to presenter calls: pulling down calls onRetry and pulling up
 * calls onRefreshRequested. Both fire because initView sets Mode.BOTH.
 */
package cn.teltaren.qfd.course.lib.fragment;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;

class MyCourseRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final MyCourseFragment fragment;

    MyCourseRefreshListener(MyCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The presenter is read per gesture, because this listener is created in setListener,
        // before initData assigns it.
        fragment.presenter.onRetry();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        fragment.presenter.onRefreshRequested();
    }
}
