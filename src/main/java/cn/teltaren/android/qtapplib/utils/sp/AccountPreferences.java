/*
 * Stores per-user settings in a SharedPreferences file whose name ends in the current user's
 * role_uid. The name is resolved again on every read and write, so switching users switches files
 * without any reset. Getters return a fixed default when a key is absent. Setters write with
 * apply, which updates memory at once and saves to disk in the background.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 按账号(角色_uid)分开保存的配置
 */
public class AccountPreferences {

	private static final String NAME = "qfd_account_";
	private static final String KEY_MUTE_STATUS = "muteStatus_";
	private static final String KEY_SELECT_SECTION_ID = "selectSectionId";
	private static final String KEY_SELECT_GRADE_ID = "selectGradeId";
	private static final String KEY_TEACHING_GUIDE_SHOW = "teachingGuideShow";
	private static final String KEY_STUDENT_GUIDE_SHOW = "studentGuideShow";

	private static final AccountPreferences instance = new AccountPreferences();

	public static AccountPreferences getInstance() {
		return instance;
	}

	private SharedPreferences sp() {
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		String label = userInfo == null ? "" : userInfo.getRole() + "_" + userInfo.getUid();
		// ProjectConfig.context must be set before any call, since the file is opened through it.
		return ProjectConfig.context.getSharedPreferences(NAME + label, Context.MODE_PRIVATE);
	}

	/**
	 * 课堂禁言状态，未保存时返回""
	 */
	public String getMuteStatus(String courseId) {
		// The key is made per course by appending the course id; the status is stored as the text
		// of the int passed to setMuteStatus.
		return sp().getString(KEY_MUTE_STATUS + courseId, "");
	}

	public void setMuteStatus(String courseId, int status) {
		// String.valueOf turns a status of 1 into "1", which getMuteStatus then returns.
		sp().edit().putString(KEY_MUTE_STATUS + courseId, String.valueOf(status)).apply();
	}

	/**
	 * 首页选中的学段、年级(0 全部)
	 */
	public long getSlectSectionId() {
		return sp().getLong(KEY_SELECT_SECTION_ID, 0);
	}

	public void setSlectSectionId(long sectionId) {
		sp().edit().putLong(KEY_SELECT_SECTION_ID, sectionId).apply();
	}

	public long getSlectGradeId() {
		return sp().getLong(KEY_SELECT_GRADE_ID, 0);
	}

	public void setSlectGradeId(long gradeId) {
		sp().edit().putLong(KEY_SELECT_GRADE_ID, gradeId).apply();
	}

	/**
	 * 上课指导图是否已看过(老师、学生各一个)
	 */
	public boolean getTeachingGuideShow() {
		return sp().getBoolean(KEY_TEACHING_GUIDE_SHOW, false);
	}

	public void setTeachingGuideShow(boolean show) {
		sp().edit().putBoolean(KEY_TEACHING_GUIDE_SHOW, show).apply();
	}

	public boolean getStudentGuideShow() {
		return sp().getBoolean(KEY_STUDENT_GUIDE_SHOW, false);
	}

	public void setStudentGuideShow(boolean show) {
		sp().edit().putBoolean(KEY_STUDENT_GUIDE_SHOW, show).apply();
	}

	/**
	 * 按键保存的配置
	 */
	public String getStringConfig(String key, String defValue) {
		// Generic keys share this file with the fixed keys above; reusing one of those names with
		// another type makes the typed read throw ClassCastException.
		return sp().getString(key, defValue);
	}

	public void setStringConfig(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public long getLongConfig(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public void setLongConfig(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}
}
