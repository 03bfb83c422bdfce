/*
 * Closes the keyboard at the start of each touch on the search list and returns false, so the
 * touch is not consumed and the list still scrolls and handles clicks.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.MotionEvent;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

/**
 * 搜索列表触摸监听
 */
class SearchTouchListener implements View.OnTouchListener {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;

    SearchTouchListener(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //关闭键盘
            KeyboardUtil.closeKeyboard(fragment.getActivity());
        }
        return false;
    }
}
