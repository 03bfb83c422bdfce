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
 * Handles the user detail response for the personal-center screen.
 */
class PersonCenterUserDetailCallback extends BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>> {

    final SettingPhonePersonCenterFragment fragment;

    PersonCenterUserDetailCallback(SettingPhonePersonCenterFragment fragment, BaseFragment baseFragment,
                                   Object resp) {
        super(baseFragment, resp);
        this.fragment = fragment;
    }

    @Override
    public void onSucceed(ResponseT<UserDetailResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);

        // Hidden before the data check, so the dialog closes even when the data is null.
        fragment.hidenProgessDialog();

        UserDetailResp resp = responseT.getBizData();
        // Null data leaves userDetailLoaded false, so the next resume or profile tap requests
        // again.
        if (resp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        } else {
            fragment.userDetailLoaded = true;
            UserInfoHelper.setUserInfoDetail(resp);
            // Read back after setUserInfoDetail, so the merged info is what gets persisted.
            UserInfoBean userInfo = UserInfoHelper.getUserInfo();
            AppPreferences.getInstance().setUserInfoOnce(userInfo);
            // Must follow the flag, because refreshLoggedInViews does nothing while
            // userDetailLoaded is false.
            fragment.refreshLoggedInViews();
        }
    }

    @Override
    public void onCodeError(String errorCode, String errorMsg) {
        super.onCodeError(errorCode, errorMsg);
        // A code error keeps userDetailLoaded false, so the request is retried later.
        fragment.hidenProgessDialog();
    }
}
