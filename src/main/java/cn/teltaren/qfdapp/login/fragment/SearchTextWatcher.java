/*
 * Restarts search paging on every text change and debounces the search through the fragment's
 * handler.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 搜索输入框文字变化监听
 */
class SearchTextWatcher implements TextWatcher {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;

    SearchTextWatcher(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each edit goes back to page 1 with 20 rows and reopens the scroll gate.
        fragment.offset = 0;
        fragment.pageSize = 20;
        fragment.pageNo = 1;
        // Empty text cancels any pending search and returns to the province view and the first
        // tab.
        if (TextUtils.isEmpty(s.toString())) {
            fragment.handler.removeMessages(1);
            fragment.switchToProvince();
            fragment.showTab(fragment.tabOne);
        } else {
            fragment.searchText = s.toString();
            fragment.handler.removeMessages(1);
            fragment.handler.removeMessages(2);
            Message msg = Message.obtain();
            msg.obj = fragment.pageNo;
            msg.what = 1;
            // Each edit drops the queued search and posts a new one, so typing "a" then "b" within
            // a second runs a single search for "ab" one second after the last key; a queued load
            // result (message 2) is dropped too.
            fragment.handler.sendMessageDelayed(msg, 1000);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
