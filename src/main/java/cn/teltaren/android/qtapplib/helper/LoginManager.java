/*
 * Static facade over CourseModelManager for login. Events pass through two adapters:
 * CourseModelManager reports to the AccountListenerAdapter, which calls loginListener (a
 * LoginCallbackAdapter), which calls the app's loginCallback. setCallback must run before events
 * can arrive, because it is the call that registers the first adapter. Each other method returns
 * or triggers the CourseModelManager call it wraps.
 */
package cn.teltaren.android.qtapplib.helper;

import android.content.Context;

import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.core.listener.LoginStateListener;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;

public class LoginManager {
	static ConfMemberListener loginCallback;
	static LoginStateListener loginListener;
	private static Callbacks.ParticipantCallback accountListener;

	static {
		accountListener = new AccountListenerAdapter();
		loginListener = new LoginCallbackAdapter();
	}

	private LoginManager() {
	}

	/** 设置登陆回调函数 */
	public static void setCallback(ConfMemberListener callback) {
		CourseModelManager.setConnectionListener(accountListener);
		loginCallback = callback;
	}

	/** 清除登陆回调函数 */
	public static void clearCallback() {
		CourseModelManager.setConnectionListener(null);
		loginCallback = null;
	}

	/** 设备登录 */
	public static boolean login(String param, Context context) {
		return CourseModelManager.checkDevice(param, context);
	}

	// 判断当前用户是否已登录
	public static boolean isLoggedIn() {
		return CourseModelManager.isLoggedIn();
	}

	// 判断当前用户是否绑定了具体帐号
	public static boolean isAccountBound() {
		return CourseModelManager.isInMeeting();
	}

	public static boolean isTokenExpired() {
		return CourseModelManager.isReady();
	}

	/** 释放资源 */
	public static void release() {
		// Nulling all three fields makes both adapters drop any later event through their null
		// checks.
		loginCallback = null;
		loginListener = null;
		accountListener = null;
		CourseModelManager.clearCache();
	}

	/** 退出登陆 */
	public static void logout() {
		CourseModelManager.initSdk();
	}

	/** 清除登录数据 */
	public static void clearAccountData() {
		CourseModelManager.destroySdk();
	}

}
