/*
 * Handles the reply to the anonymous login request sent by RoleSwitcher.loginAnonymous2. When the
 * reply carries biz data, its result becomes the selected user's access token, the account list
 * and selected index are persisted, and the user info is installed through UserInfoHelper. A head
 * image that passes the checks is handed to HeadImageUploader, and then
 * RoleSwitcher.requestUserDetail starts the next request. Null biz data or a code error reports
 * failure through the switcher.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.URLAvailabilityUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class AnonymousLoginCallBack extends BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
    final RoleSwitcher owner;

    AnonymousLoginCallBack(final RoleSwitcher owner, Context context, BaseContextInterface stateInterface, Object tag) {
        super(context, stateInterface, tag);
        this.owner = owner;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> responseT, Retrofit retrofit) {
        super.onSucceed(responseT, retrofit);
        BaseResp baseResp = responseT.getBizData();
        if (baseResp==null){
            owner.notifyFail();
        }else {
            String token = baseResp.getResult();
            // Set on the shared owner.userInfo before UserInfoHelper.setUserInfo, so the saved
            // user info carries the new token.
            owner.userInfo.setAccess_token(token);

            //保存用户个人信息
            AppPreferences.getInstance().setUserInfoItems(owner.userInfoResp);
            AppPreferences.getInstance().setSelectedUserIndex(owner.selectedIndex);
            UserInfoHelper.setUserInfo(owner.userInfo);

            // Upload runs only for a non-empty head image URL that URLAvailabilityUtil reports as
            // existing and that contains neither configured address.
            if (!StringUtils.isEmpty(owner.userInfo.getHeadImg()) && URLAvailabilityUtil.checkUrlExists(owner.userInfo.getHeadImg()) &&
                    !owner.userInfo.getHeadImg().contains(ProjectConfig.JINSHANYUN_ADDRESS) &&
                    !owner.userInfo.getHeadImg().contains(ProjectConfig.KSYUN_ADDRESS)) {
                new HeadImageUploader(context,owner.contextInterface,owner.listener,owner.userInfo).uploadHeadImage();
            }

            owner.requestUserDetail();



        }
    }


    @Override
    public void onCodeError(String s, String s1) {
        super.onCodeError(s, s1);
        owner.notifyFail();
    }
}
