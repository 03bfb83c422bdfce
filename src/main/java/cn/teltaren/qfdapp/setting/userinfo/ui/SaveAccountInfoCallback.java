/*
 * Handles the server reply after the account info profile is saved. After the base handling,
 * success closes the progress dialog and stores profileReq locally. It then copies between the
 * original and working profiles and calls isLoggedIn when LoginManager reports no login. A code
 * error closes the dialog, copies the profiles in the reverse argument order and redraws the
 * profile views.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SaveAccountInfoCallback extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final SettingPhoneAccountInfoActivity activity;

    SaveAccountInfoCallback(SettingPhoneAccountInfoActivity activity, BaseActivity baseActivity, Object obj) {
        super(baseActivity, obj);
        this.activity = activity;
    }

    @Override 
    public void onSucceed(ResponseT<BaseResp> data, Retrofit retrofit) {
        super.onSucceed(data, retrofit);
        this.activity.hidenProgessDialog();
        this.activity.saveProfileLocally(this.activity.profileReq);
        this.activity.copyOriginalProfile(this.activity.originalProfileReq, this.activity.profileReq);
        if (!LoginManager.isLoggedIn()) {
            this.activity.isLoggedIn();
        }
    }

    @Override 
    public void onCodeError(String code, String message) {
        super.onCodeError(code, message);
        this.activity.hidenProgessDialog();
        this.activity.copyOriginalProfile(this.activity.profileReq, this.activity.originalProfileReq);
        this.activity.refreshProfileViews();
    }
}
