package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * Handles the user detail response for SettingPhoneMainFragment.
 */
class MainUserDetailCallback extends BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>> {

    final SettingPhoneMainFragment fragment;

    MainUserDetailCallback(SettingPhoneMainFragment fragment, BaseFragment baseFragment, Object resp) {
        super(baseFragment, resp);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<UserDetailResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);

        // Hidden before the data check, so the dialog closes even when the data is null.
        fragment.hidenProgessDialog();

        UserDetailResp resp = responseT.getBizData();
        // Null business data shows a toast and leaves isLoggedIn unchanged.
        if (resp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Set before refreshNickname runs.
            fragment.isLoggedIn = true;
            UserInfoHelper.setUserInfoDetail(resp);
            // Read back after setUserInfoDetail, so the detail is included in what is stored.
            UserInfoBean userInfo = UserInfoHelper.getUserInfo();
            AppPreferences.getInstance().setUserInfoOnce(userInfo);
            fragment.refreshNickname();
        }
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg) {
        super.onCodeError(errorCode, errorMsg);
        // Code errors also close the dialog, and isLoggedIn stays as it was.
        fragment.hidenProgessDialog();
    }

}
