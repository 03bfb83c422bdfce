/*
 * Finishes the short student registration from AccountManager: on success it closes the progress
 * dialog and starts the login flow with the same phone and password; on a server error it logs the
 * code and message and closes the dialog.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class RegisterCallBack extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final AccountManager owner;
    final BaseFragment fragment;
    final String phone;
    final String password;
    final AccountManager.AccountListener listener;

    RegisterCallBack(AccountManager owner, BaseFragment context, Object requestTag, BaseFragment baseFragment, String pn, String pw, AccountManager.AccountListener accountListener) {
        super(context, requestTag);
        this.owner = owner;
        fragment = baseFragment;
        phone = pn;
        password = pw;
        listener = accountListener;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> baseRespResponseT, Retrofit retrofit) {
        super.onSucceed(baseRespResponseT, retrofit);
        AppLogger.getInstance().logNotice(1, "");
        if (null != fragment) {
            fragment.hidenProgessDialog();
        }
        // Login starts at once with the credentials just registered; the listener is passed on to
        // that flow.
        owner.requestTimeForLogin(fragment, phone, password, listener);
    }

    @Override
    public void onCodeError(String errorCode, String msg) {
        super.onCodeError(errorCode, msg);
        AppLogger.getInstance().logAlert(99, "errorCode" + errorCode + "_msg"
                + msg);
        // The listener is not called on error, so the caller sees only the closed dialog.
        if (null != fragment) {
            fragment.hidenProgessDialog();
        }
    }
}
