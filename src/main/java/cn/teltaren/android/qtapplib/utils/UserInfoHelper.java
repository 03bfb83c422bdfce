/*
 * Keeps the logged-in user in one static field, which is filled lazily from AppPreferences after a
 * completed login or set directly by setUserInfo; all access to the field is synchronized.
 */
package cn.teltaren.android.qtapplib.utils;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

/**
 * 当前登录用户；登录完成后重启应用时从配置中恢复，未登录时为空用户
 */
public class UserInfoHelper {

	private static UserInfoBean userInfo;

	public static synchronized UserInfoBean getUserInfo() {
		if (userInfo == null && AppPreferences.getInstance().getIsLoginComplete()) {
			userInfo = AppPreferences.getInstance().getUserInfoOnce();
		}
		// Never returns null: without a stored user, each call gets a new empty UserInfoBean,
		// which is not cached.
		return userInfo != null ? userInfo : new UserInfoBean();
	}

	public static synchronized void setUserInfo(UserInfoBean bean) {
		userInfo = bean;
	}

	/**
	 * 把服务器返回的详细资料合并到当前用户
	 */
	public static synchronized void setUserInfoDetail(UserDetailResp detail) {
		if (detail != null) {
			getUserInfo().setDetail(detail);
		}
	}

	/**
	 * @return 当前用户的access_token，未登录时返回null
	 */
	public static String getToken() {
		return getUserInfo().getAccess_token();
	}
}
