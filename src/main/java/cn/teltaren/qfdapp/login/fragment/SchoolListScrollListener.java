/*
 * Loads the next page of schools when the list is scrolled to its last row, with offset acting as
 * a gate that must be 0 for a load to start.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.widget.AbsListView;

import cn.teltaren.android.qtapplib.utils.OnScrollListenerImpl;

/**
 * 学校列表滚动加载监听器
 */
class SchoolListScrollListener implements OnScrollListenerImpl.OnScrollListenerCallBack {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolFragment fragment;

    SchoolListScrollListener(AppLoginRegisterStepTwoChooseSchoolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollCallBack(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 12, 8 visible, 20 total gives 12 + 8 == 20, so pageNo goes from 1
        // to 2; offset is set to 1 first so later scroll callbacks do not request the page again.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && fragment.offset == 0) {
            fragment.offset = 1;
            fragment.pageNo = fragment.pageNo + 1;
            fragment.loadSchools(fragment.gradeId, fragment.cityCode, fragment.pageNo, fragment.pageSize);
        }
    }

    @Override
    public void onScrollStateChangedCallBack(AbsListView view, int scrollState) {

    }
}
