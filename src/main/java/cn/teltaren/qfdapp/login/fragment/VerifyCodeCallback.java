/*
 * Handles the verify-code request of find-password step one. When the response reports phoneExist
 * as 1, the result view is shown with the fragment's hint text followed by the current phone.
 * Other values and failures leave the view unchanged.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;

class VerifyCodeCallback implements AccountManager.AccountListener {

    final AppLoginFindPassworldStepOneFragment fragment;

    VerifyCodeCallback(AppLoginFindPassworldStepOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        VerifyCodeResp verifyCodeResp = (VerifyCodeResp) response;

        if (verifyCodeResp.getPhoneExist() == 1) {
            fragment.resultView.setVisibility(View.VISIBLE);
            fragment.resultView.setText(fragment.hintText + fragment.getPhone());
        }
    }

    @Override
    public void onFail(Object message) {

    }
}
