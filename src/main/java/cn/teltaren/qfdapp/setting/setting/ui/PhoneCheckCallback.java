/*
 * Handles the check of whether a phone number is already registered during third-party binding. A
 * null response or payload shows a parse-failure toast. An isExist of 0 opens the set-password
 * screen with the phone number, and any other value shows a one-button dialog saying the bind
 * cannot proceed.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class PhoneCheckCallback extends BaseCallBackContext<PhoneBean, ResponseT<PhoneBean>> {
    final SettingPhoneThirdBindPhoneActivity hostActivity;

    PhoneCheckCallback(SettingPhoneThirdBindPhoneActivity activity, BaseActivity ctx, Object tag) {
        super(ctx, tag);
        this.hostActivity = activity;
    }

    @Override
    public void onSucceed(ResponseT<PhoneBean> response, Retrofit retrofit) {
        // The dialog is hidden before any check, so every branch below, including the early
        // returns, leaves it closed.
        hostActivity.hidenProgessDialog();
        if (response == null) {
            Toast.makeText(context, R.string.xml_parser_failed, 0).show();
            return;
        }
        PhoneBean phoneBean = response.getBizData();
        if (phoneBean == null) {
            Toast.makeText(context, R.string.xml_parser_failed, 0).show();
            return;
        }
        if (phoneBean.isExist == 0) {
            // Only isExist 0 continues the flow. The number is passed in the extras bundle under
            // the "phone" key.
            Intent settingPhoneThirdSetPwdIntent = new Intent(hostActivity, SettingPhoneThirdSetPwdActivity.class);
            Bundle settingPhoneThirdSetPwdBundle = new Bundle();
            settingPhoneThirdSetPwdBundle.putString("phone", hostActivity.getPhone());
            settingPhoneThirdSetPwdIntent.putExtras(settingPhoneThirdSetPwdBundle);
            hostActivity.startActivity(settingPhoneThirdSetPwdIntent);
            return;
        }
        // Any nonzero isExist, not only 1, lands here, and the dialog's single button is given no
        // listener.
        AlertDialogUtil.showDialogForOneButton(hostActivity, R.string.setting_third_bind_phone_faile_tips, R.string.sure, null);
    }

    @Override
    public void onCodeError(String code, String errorMessage) {
        super.onCodeError(code, errorMessage);
        hostActivity.hidenProgessDialog();
    }
}
