/*
 * First step of requesting a verify code. The server's current time is fetched, stored in
 * phoneText and passed with the phone number to requestVerifyCode. Missing data at either level
 * shows a parse-failure toast and closes the dialog. An error code also resets the get-code button
 * to its idle state.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ServerTimeCallback extends BaseCallBackContext<ServerTime, ResponseT<ServerTime>> {
    final SettingPhoneThirdBindPhoneActivity hostActivity;

    ServerTimeCallback(SettingPhoneThirdBindPhoneActivity activity, BaseActivity ctx, Object tag) {
        super(ctx, tag);
        this.hostActivity = activity;
    }

    @Override
    public void onSucceed(ResponseT<ServerTime> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        if (response == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            // The dialog is hidden only on failure paths. On success it is left open while the
            // follow-up request runs.
            hostActivity.hidenProgessDialog();
            return;
        }
        ServerTime serverTime = response.getBizData();
        // phoneText receives the server time, not a phone number. A null payload and a null time
        // both leave it null and take the failure branch below.
        hostActivity.phoneText = serverTime == null ? null : serverTime.getSystemCurrTime();
        if (hostActivity.phoneText == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            hostActivity.hidenProgessDialog();
            return;
        }
        hostActivity.requestVerifyCode(hostActivity.getPhone(), hostActivity.phoneText);
    }

    @Override
    public void onCodeError(String code, String errorMessage) {
        super.onCodeError(code, errorMessage);
        hostActivity.hidenProgessDialog();
        // Resetting to 60 and re-enabling the button matches the countdown handler's idle state,
        // so the user can ask for a code again at once.
        hostActivity.countdownSeconds = 60;
        if (hostActivity.getCodeButton != null) {
            hostActivity.getCodeButton.setEnabled(true);
            hostActivity.getCodeButton.setText(hostActivity.getResources().getText(R.string.login_getcode));
            hostActivity.getCodeButton.setTextColor(hostActivity.getResources().getColor(R.color.app_theme_color));
        }
    }
}
