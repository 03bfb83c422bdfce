/*
 * Handles the reply to a password change request, letting the base callback context run its own
 * handling before the activity's progress dialog is hidden.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class AlterPwdCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final SettingPhoneAlterPwdActivity hostActivity;

    AlterPwdCallback(SettingPhoneAlterPwdActivity activity, BaseActivity ctx, Object tag) {
        super(ctx, tag);
        this.hostActivity = activity;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        hostActivity.hidenProgessDialog();
        // After a successful change, the stored login info is cleared and the login screen is
        // started, so the user has to sign in again.
        AlertDialogUtil.clearLoginInfoAndStartLogin(hostActivity);
    }

    @Override
    public void onCodeError(String code, String errorMessage) {
        super.onCodeError(code, errorMessage);
        // On an error code only the dialog is hidden, and the user stays on this screen.
        hostActivity.hidenProgessDialog();
    }
}
