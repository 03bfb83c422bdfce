/*
 * Turns a load result into fragment work: success switches the fragment to the province view at
 * once, while failure posts message 3, which makes the fragment's handler hide the progress
 * dialog.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.account.ResultListener;

/**
 *  数据加载的监听回调
 */
class DataLoadCallback implements ResultListener {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment;

    DataLoadCallback(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.switchToProvince();
    }

    @Override
    public void onFail() {
        fragment.handler.sendEmptyMessage(3);
    }
}
