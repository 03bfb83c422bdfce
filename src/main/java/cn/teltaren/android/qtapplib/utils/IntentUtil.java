package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 常用Intent
 */
public class IntentUtil {

	/**
	 * 回到桌面
	 */
	public static void gotoHome(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
