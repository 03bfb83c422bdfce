/*
 * Account listener that ignores both success and failure; it keeps the fragment reference but
 * never reads it.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.account.AccountManager;

class EmptyCallback implements AccountManager.AccountListener {
    final AppLoginRegisterStepOneFragment fragment;

    EmptyCallback(AppLoginRegisterStepOneFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(Object response) {

    }

    @Override
    public void onFail(Object message) {

    }
}
