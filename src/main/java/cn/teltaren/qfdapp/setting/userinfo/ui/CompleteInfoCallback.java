/*
 * Handles the server reply after the completed account info is submitted. On success it closes the
 * progress dialog and shows a completion toast only when the reply has an empty alert. It then
 * saves the user info locally, runs checkLogin when LoginManager reports no login, opens the
 * account info activity and finishes this one. On a code error it only closes the dialog after the
 * base handling.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Intent;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class CompleteInfoCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final SettingPhoneCompleteAccountInfoActivity activity;

    CompleteInfoCallback(SettingPhoneCompleteAccountInfoActivity activity, BaseActivity baseActivity, Object obj) {
        super(baseActivity, obj);
        this.activity = activity;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> data, Retrofit retrofit) {
        super.onSucceed(data, retrofit);
        this.activity.hidenProgessDialog();
        if (!(data == null || data.getBizData() == null)) {
            String alert = data.getBizData().getAlert();
            // A null response or null biz data skips the toast. A non-empty alert also suppresses
            // it.
            if (StringUtils.isEmpty(alert)) {
                Toast.makeText(this.activity, this.activity.getString(R.string.complete_userinfo_end_string), 0).show();
            }
        }
        this.activity.saveUserInfoLocally();
        if (!LoginManager.isLoggedIn()) {
            this.activity.checkLogin();
        }
        Intent intent = new Intent(this.activity, SettingPhoneAccountInfoActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }

    @Override
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
        this.activity.hidenProgessDialog();
    }
}
