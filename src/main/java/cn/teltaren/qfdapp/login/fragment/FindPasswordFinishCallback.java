/*
 * Account listener for find-password step two: success finishes the host activity, while failure
 * does nothing and leaves the screen as it was.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.account.AccountManager;

class FindPasswordFinishCallback implements AccountManager.AccountListener {

    final AppLoginFindPassworldStepTwoFragment fragment;

    FindPasswordFinishCallback(AppLoginFindPassworldStepTwoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        // 成功后关闭当前页面
        fragment.getBaseActivity().finish();
    }

    @Override
    public void onFail(Object message) {

    }
}
