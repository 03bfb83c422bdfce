package cn.teltaren.android.qtapplib.utils;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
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
		return userInfo != null ? userInfo : new UserInfoBean();
	}

	public static synchronized void setUserInfo(UserInfoBean bean) {
		userInfo = bean;
	}

	/**
	 * @return 当前用户的access_token，未登录时返回null
	 */
	public static String getToken() {
		return getUserInfo().getAccess_token();
	}
}
