/*
 * Stores app-wide settings in one SharedPreferences file: splash ad data, login state, the account
 * list and selected index, the current user as JSON, and assorted strings and counters. Strings
 * default to an empty string, which the JSON getters read as nothing saved, and objects go through
 * one shared Gson instance. UserInfoHelper reads getUserInfoOnce only while getIsLoginComplete is
 * true, so a stored user is restored only while the login flag is set.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 应用级配置：启动广告、登录状态、账号信息
 */
public class AppPreferences {

	private static final String NAME = "qfd_app_preferences";
	private static final String KEY_IMG_URL = "imgUrl";
	private static final String KEY_AD_URL = "adUrl";
	private static final String KEY_DURATION = "duration";
	private static final String KEY_CAN_SKIP = "canSkip";
	private static final String KEY_LOGIN_COMPLETE = "isLoginComplete";
	private static final String KEY_USER_INFO_ITEMS = "userInfoItems";
	private static final String KEY_SELECTED_USER_INDEX = "selectedUserIndex";
	private static final String KEY_USER_INFO = "userInfo";
	private static final String KEY_ACCOUNT_ID = "accountId";
	private static final String KEY_PASSWORD = "passWorld";
	private static final String KEY_EVENT_USER_INFO = "customEventUserInfo";
	private static final String KEY_EVENT_USER_INFO_TS = "customEventUserInfoTS";
	private static final String KEY_MAIN_PROCESS_MAX_MEMORY = "mainProcessMaxMemory";
	private static final String KEY_USER_IM_INFO = "userImInfo";
	private static final String KEY_LOGIN_TYPE = "loginType";

	private static final AppPreferences instance = new AppPreferences();
	/**
	 * One Gson instance is shared by all JSON reads and writes; Gson instances are thread-safe.
	 */
	private final Gson gson = new Gson();

	public static AppPreferences getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		// Falls back to the application instance when ProjectConfig.context is not yet assigned,
		// so preferences can be read before startup sets it.
		Context context = ProjectConfig.context != null ? ProjectConfig.context : BaseApplication.getInstance();
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		return sp().getString(key, "");
	}

	private void putString(String key, String value) {
		// apply writes asynchronously, but a value read back right away comes from memory and is
		// already current.
		sp().edit().putString(key, value).apply();
	}

	private void putInt(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public String getImgUrl() {
		return getString(KEY_IMG_URL);
	}

	public void setImgUrl(String imgUrl) {
		putString(KEY_IMG_URL, imgUrl);
	}

	public String getAdUrl() {
		return getString(KEY_AD_URL);
	}

	public void setAdUrl(String adUrl) {
		putString(KEY_AD_URL, adUrl);
	}

	public int getDuration() {
		return sp().getInt(KEY_DURATION, 0);
	}

	public void setDuration(int duration) {
		putInt(KEY_DURATION, duration);
	}

	public int getCanSkip() {
		return sp().getInt(KEY_CAN_SKIP, 0);
	}

	public void setCanSkip(int canSkip) {
		putInt(KEY_CAN_SKIP, canSkip);
	}

	public boolean getIsLoginComplete() {
		return sp().getBoolean(KEY_LOGIN_COMPLETE, false);
	}

	public void setIsLoginComplete(boolean complete) {
		// This flag gates UserInfoHelper: while it is false, a saved user is not restored into
		// memory.
		sp().edit().putBoolean(KEY_LOGIN_COMPLETE, complete).apply();
	}

	/**
	 * 登录返回的账号列表，未保存时返回null
	 */
	public UserInfoResp getUserInfoItems() {
		String json = getString(KEY_USER_INFO_ITEMS);
		// Stored empty text means absent; otherwise Gson rebuilds the object from the saved JSON.
		return json.length() == 0 ? null : gson.fromJson(json, UserInfoResp.class);
	}

	public void setUserInfoItems(UserInfoResp items) {
		// null is saved as empty text, so the getter later returns null.
		putString(KEY_USER_INFO_ITEMS, items == null ? "" : gson.toJson(items));
	}

	public void clearUserInfoItems() {
		// The list and its selected index are removed in one edit, so the index is not left
		// pointing into a removed list.
		sp().edit().remove(KEY_USER_INFO_ITEMS).remove(KEY_SELECTED_USER_INDEX).apply();
	}

	public int getSelectedUserIndex() {
		return sp().getInt(KEY_SELECTED_USER_INDEX, 0);
	}

	public void setSelectedUserIndex(int index) {
		putInt(KEY_SELECTED_USER_INDEX, index);
	}

	/**
	 * 保存当前用户信息
	 */
	public void setUserInfoOnce(UserInfoBean userInfo) {
		putString(KEY_USER_INFO, userInfo == null ? "" : gson.toJson(userInfo));
	}

	public UserInfoBean getUserInfoOnce() {
		String json = getString(KEY_USER_INFO);
		// Parses the JSON on each call, so each caller gets its own object; changes to it are not
		// saved until setUserInfoOnce is called.
		return json.length() == 0 ? null : gson.fromJson(json, UserInfoBean.class);
	}

	/**
	 * 第三方登录后保存用户信息，其绑定的第三方账号即getOpenId/getPlatFormType所读
	 */
	public void setUserInfoOnceByThirdLogin(UserInfoBean userInfo) {
		// Uses the same storage as setUserInfoOnce; the bound third-party data travels inside the
		// saved user.
		setUserInfoOnce(userInfo);
	}

	/**
	 * 当前用户绑定的第三方账号openId，未绑定时为空
	 */
	public String getOpenId() {
		UserInfoBean userInfo = getUserInfoOnce();
		// Reads the saved user afresh, so the result reflects the last setUserInfoOnce rather than
		// the in-memory user of UserInfoHelper.
		return userInfo == null || userInfo.getBind3rdInfo() == null ? "" : userInfo.getBind3rdInfo().getOpenId();
	}

	/**
	 * 当前用户绑定的第三方平台：1 微信，2 QQ，3 微博，未绑定时为0
	 */
	public int getPlatFormType() {
		UserInfoBean userInfo = getUserInfoOnce();
		// Parses the stored user again on each call, as getOpenId does.
		return userInfo == null || userInfo.getBind3rdInfo() == null ? 0 : userInfo.getBind3rdInfo().getType();
	}

	/**
	 * 推送开关：uid_role_1 接收，uid_role_0 不接收
	 */
	public void setUserImInfo(String userImInfo) {
		putString(KEY_USER_IM_INFO, userImInfo);
	}

	public String getAccountId() {
		return getString(KEY_ACCOUNT_ID);
	}

	public void setAccountId(String accountId) {
		putString(KEY_ACCOUNT_ID, accountId);
	}

	/**
	 * 登录方式，第三方账号绑定手机后为3(手机号登录)
	 */
	public void setLoginType(int loginType) {
		putInt(KEY_LOGIN_TYPE, loginType);
	}

	/**
	 * 账号密码登录时记住的密码
	 */
	public String getPassWorld() {
		return getString(KEY_PASSWORD);
	}

	public void setPassWorld(String passWorld) {
		putString(KEY_PASSWORD, passWorld);
	}

	public String getCoustomEventUserInfo() {
		return getString(KEY_EVENT_USER_INFO);
	}

	public void setCoustomEventUserInfo(String userInfo) {
		putString(KEY_EVENT_USER_INFO, userInfo);
	}

	public long getCoustomEventUserInfoTS() {
		return sp().getLong(KEY_EVENT_USER_INFO_TS, 0);
	}

	public void setCoustomEventUserInfoTS(long ts) {
		sp().edit().putLong(KEY_EVENT_USER_INFO_TS, ts).apply();
	}

	public int getMainProcessMaxMemory() {
		return sp().getInt(KEY_MAIN_PROCESS_MAX_MEMORY, 0);
	}

	public void setMainProcessMaxMemory(int maxMemory) {
		putInt(KEY_MAIN_PROCESS_MAX_MEMORY, maxMemory);
	}
}
