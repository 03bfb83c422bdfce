/*
 * Requests the next page of search results when the list reaches its last row, but only while
 * there is search text and offset is 0.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.widget.AbsListView;

import cn.teltaren.android.qtapplib.utils.OnScrollListenerImpl;

/**
 * 搜索列表滚动加载监听器
 */
class SearchScrollListener implements OnScrollListenerImpl.OnScrollListenerCallBack {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;


    SearchScrollListener(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollCallBack(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!TextUtils.isEmpty(fragment.searchText) && firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0 && fragment.offset == 0) {
            // offset goes to 1 before the request so repeated scroll callbacks send one message;
            // the handler's case 1 then searches with the new pageNo, for example page 2 after the
            // first page.
            fragment.offset = 1;
            fragment.pageNo = fragment.pageNo + 1;
            Message msg = Message.obtain();
            msg.obj = fragment.pageNo;
            msg.what = 1;
            fragment.handler.sendMessage(msg);
        }
    }

    @Override
    public void onScrollStateChangedCallBack(AbsListView view, int scrollState) {

    }
}
