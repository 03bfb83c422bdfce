/*
 * Keeps one push-notification switch in its own SharedPreferences file through static methods; the
 * context falls back to the application instance until ProjectConfig.context is set.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 消息配置：是否接收推送消息(默认接收)
 */
public class MsgPreferences {

	private static final String NAME = "qfd_msg_preferences";
	private static final String KEY_RECEIVE_PUSH = "receivePush";

	private static android.content.SharedPreferences sp() {
		Context context = ProjectConfig.context != null ? ProjectConfig.context : BaseApplication.getInstance();
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanConfig() {
		// Defaults to true, so push stays on until the user turns it off.
		return sp().getBoolean(KEY_RECEIVE_PUSH, true);
	}

	public static void setBooleanConfig(boolean receivePush) {
		sp().edit().putBoolean(KEY_RECEIVE_PUSH, receivePush).apply();
	}
}
