/*
 * Handles the final reply when a phone number is bound to a third-party account. A toast reports
 * the outcome, using the server's alert text when there is one. On success the cached user info
 * gets the phone and the new tokens and is saved to preferences. The open course order and payment
 * screens, the bind-phone screen and this screen are then finished.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.ActivityStack;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;

import retrofit.Retrofit;

class ThirdBindCallback extends BaseCallBackContext<ThirdBindPhoneResp, ResponseT<ThirdBindPhoneResp>> {
    final SettingPhoneThirdSetPwdActivity hostActivity;

    ThirdBindCallback(SettingPhoneThirdSetPwdActivity activity, BaseActivity ctx, Object tag) {
        super(ctx, tag);
        this.hostActivity = activity;
    }

    @Override
    public void onSucceed(ResponseT<ThirdBindPhoneResp> response, Retrofit retrofit) {
        super.onSucceed(response, retrofit);
        ThirdBindPhoneResp thirdBindPhoneResp = response.getBizData();
        hostActivity.hidenProgessDialog();
        if (thirdBindPhoneResp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        String notice = thirdBindPhoneResp.getAlert();
        // An empty alert counts as missing, so an image toast shows the fixed success or failure
        // text. A non-empty alert is shown as given for either outcome.
        if ((notice == null) || (notice.isEmpty())) {
            ToastUtils.showImageShortToast(context, 0, thirdBindPhoneResp.getSuccess() == 1 ? "绑定成功" : "绑定失败");
        } else {
            ToastUtils.showShortToast(context, notice);
        }
        // Only a success value of exactly 1 updates the user and closes screens, and any other
        // value keeps this screen open.
        if (thirdBindPhoneResp.getSuccess() == 1) {
            UserInfoBean userInfo = UserInfoHelper.getUserInfo();
            // Mobile is filled only when it is empty, so an existing value is kept, while phone is
            // always overwritten with the bound number.
            if (StringUtils.isEmpty(userInfo.getMobile())) {
                userInfo.setMobile(hostActivity.phone);
            }
            userInfo.setPhone(hostActivity.phone);
            // The reply's access token and valid token replace the stored ones. The bean is then
            // both set in UserInfoHelper and written to preferences.
            userInfo.setAccess_token(thirdBindPhoneResp.getAccess_token());
            userInfo.setValidToken(thirdBindPhoneResp.getValidToken());
            UserInfoHelper.setUserInfo(userInfo);
            AppPreferences.getInstance().setUserInfoOnce(userInfo);
            KeyboardUtil.closeKeyboard(hostActivity);

            // close the course order and payment screens left open
            ArrayList<String> classNames = new ArrayList();
            classNames.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursEnsureOrderActivity");
            classNames.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentErCodePayActivity");
            classNames.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentPaySucActivity");
            ActivityStack.getInstance().finishByClassNames(classNames);
            // Both steps of the bind flow are closed: the bind-phone screen through its static
            // instance when that is set, and then this screen.
            if (SettingPhoneThirdBindPhoneActivity.instance != null) {
                SettingPhoneThirdBindPhoneActivity.instance.finish();
            }
            hostActivity.finish();
        }
    }

    @Override
    public void onCodeError(String code, String errorMessage) {
        super.onCodeError(code, errorMessage);
        hostActivity.hidenProgessDialog();
    }
}
