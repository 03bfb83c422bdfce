/*
 * Completes a user-detail request for RoleSwitcher. A non-null business payload is stored through
 * UserInfoHelper, the resulting user info is saved to AppPreferences, and the switcher's
 * login-complete step runs. A null payload or a code error calls notifyFail instead.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class UserDetailCallback extends BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>> {

	final RoleSwitcher parent;

	UserDetailCallback(RoleSwitcher parent, Context context, BaseContextInterface baseContext, Object tag) {
		super(context, baseContext, tag);
		this.parent = parent;
	}

	@Override
	public void onSucceed(ResponseT<UserDetailResp> result, Retrofit retrofit) {
		super.onSucceed(result, retrofit);
		if (result.getBizData() == null) {
			this.parent.notifyFail();
			return;
		}
		UserInfoHelper.setUserInfoDetail(result.getBizData());
		// The bean is read back only after the detail has been set, so the preferences receive the
		// updated user info.
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		AppPreferences.getInstance().setUserInfoOnce(userInfo);
		this.parent.onLoginComplete(context);
	}

	@Override
	public void onCodeError(String systemCode, String msg) {
		super.onCodeError(systemCode, msg);
		this.parent.notifyFail();
	}
}
