/*
 * Handles the account detail reply on the account manager screen. When the reply carries
 * third-party binding info, types 1, 2 and 3 show the third-party row with a matching platform
 * label. The detail is then stored through UserInfoHelper and the resulting user info saved to
 * preferences. A null payload shows a parse-failure toast instead.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class UserDetailCallback extends BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>> {
    final SettingPhoneAcountManagerActivity hostActivity;

    UserDetailCallback(SettingPhoneAcountManagerActivity activity, BaseActivity ctx, Object tag) {
        super(ctx, tag);
        this.hostActivity = activity;
    }

    @Override
    public void onSucceed(ResponseT<UserDetailResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        hostActivity.hidenProgessDialog();
        UserDetailResp userDetailResp = response.getBizData();
        if (userDetailResp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else if (userDetailResp != null && userDetailResp.getBind3rdInfo() != null) {
            int type = userDetailResp.getBind3rdInfo().getType();
            if (type == 1) {
                hostActivity.thirdFormLayout.setVisibility(View.VISIBLE);
                hostActivity.platformNameView.setText("微信");
            } else if (type == 2) {
                hostActivity.thirdFormLayout.setVisibility(View.VISIBLE);
                hostActivity.platformNameView.setText("QQ");
            } else if (type == 3) {
                hostActivity.thirdFormLayout.setVisibility(View.VISIBLE);
                hostActivity.platformNameView.setText("微博");
            }
            // The preference write saves whatever UserInfoHelper returns after setUserInfoDetail
            // has run, so the detail is applied before the user info is read back.
            UserInfoHelper.setUserInfoDetail(userDetailResp);
            UserInfoBean userInfo = UserInfoHelper.getUserInfo();
            AppPreferences.getInstance().setUserInfoOnce(userInfo);
        }
    }

    @Override
    public void onCodeError(String code, String errorMessage) {
        super.onCodeError(code, errorMessage);
        hostActivity.hidenProgessDialog();
    }
}
