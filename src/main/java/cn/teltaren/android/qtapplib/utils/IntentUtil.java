/*
 * Builds or starts common intents: the dialer, the system crop screen, the home screen and the
 * player activity.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用Intent
 */
public class IntentUtil {

	/**
	 * 拨号界面，号码已填好
	 */
	public static Intent getCallIntent(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
	}

	/**
	 * 系统裁剪图片，按给定宽高输出方形图
	 */
	public static Intent getCropImageIntent(Activity activity, Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// An aspect ratio of 1:1 fixes the crop box to a square, and outputX and outputY set the
		// result size in pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// With return-data false, the cropped bitmap is not put in the result extras.
		intent.putExtra("return-data", false);
		return intent;
	}

	/**
	 * 回到桌面
	 */
	public static void gotoHome(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK lets the home screen start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 打开视频播放页，type 1 首页回放 2 课程回放
	 */
	public static void startVideoPlayer(Context context, String url, String title, String courseId, int type) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The player is addressed by a class name string, so a wrong or renamed class shows up
		// only at run time.
		intent.setClassName(context, "cn.teltaren.android.qtapplib.player.PlayerActivity");
		intent.putExtra("title", title);
		intent.putExtra("courseid", courseId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
