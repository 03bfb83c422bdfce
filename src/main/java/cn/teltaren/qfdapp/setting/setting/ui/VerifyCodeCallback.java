/*
 * Handles the verify-code request reply on the bind-phone screen. Success and error codes both
 * hide the dialog and post message 1 to the activity's handler one second later, the message that
 * the countdown handler treats as a tick.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class VerifyCodeCallback extends BaseCallBackContext<VerifyCodeResp, ResponseT<VerifyCodeResp>> {
    final SettingPhoneThirdBindPhoneActivity hostActivity;

    VerifyCodeCallback(SettingPhoneThirdBindPhoneActivity activity, BaseActivity ctx, Object tag) {
        super(ctx, tag);
        this.hostActivity = activity;
    }

    @Override
    public void onSucceed(ResponseT<VerifyCodeResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        hostActivity.hidenProgessDialog();
        hostActivity.handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onCodeError(String code, String errorMessage) {
        super.onCodeError(code, errorMessage);
        hostActivity.hidenProgessDialog();
        // An error code still posts the tick, so the button goes into its countdown just as it
        // does after a success.
        hostActivity.handler.sendEmptyMessageDelayed(1, 1000);
    }
}
