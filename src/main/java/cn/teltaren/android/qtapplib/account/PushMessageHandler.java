/*
 * Turns push payloads into stored messages and, when the app is in the background, into a system
 * notification. handleMessage parses the JSON into a GetuiMessageBean and hands every parsed
 * message to saveMessage. saveMessage broadcasts a course-list refresh and posts SaveMessageTask,
 * which stores the message and signals the supplied Handler. handleMessage then builds a
 * notification whose tap target depends on login state, project type and message type. handler and
 * messageDbHelper are package-visible so the worker tasks can reach them.
 */
package cn.teltaren.android.qtapplib.account;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.datamanager.GetuiMessageDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import com.google.gson.Gson;

import java.util.List;

public class PushMessageHandler {

	/**
	 * Because this id is fixed, each new notification replaces the one shown before it.
	 */
	private static final int NOTIFICATION_ID = 0x123;

	public static final int RESULT_OK = 1;

	private static final int DEFAULT_FLAG = 1;

	public static final int MESSAGE_REFRESH = 0x03;

	private Context context;
	private NotificationManager notificationManager;
	GetuiMessageDbHelper messageDbHelper = new GetuiMessageDbHelper();
	ThreadPoolTask updateClassMessageTask = new UpdateClassMessageTask(this,
			"updateOpenClassMessageTask");

	public PushMessageHandler(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	Handler handler;

	public Notification buildNotification(GetuiMessageBean message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this.context);
		RemoteViews view = new RemoteViews(this.context.getPackageName(),
				R.layout.public_notification_layout);
		int logoResId;
		// Pad and phone builds use different launcher icons, both for the layout image and for the
		// status-bar icon.
		if (ProjectConfig.IS_PAD_PROJECT) {
			logoResId = R.drawable.ic_launcher_for_pad;
		} else {
			logoResId = R.drawable.ic_launcher_for_phone;
		}
		view.setImageViewResource(R.id.image, logoResId);
		view.setTextViewText(R.id.title, "全辅导");
		view.setTextViewText(R.id.text, message.getMsg());
		builder.setContent(view).setAutoCancel(true).setTicker("全辅导")
				.setSmallIcon(logoResId);
		Notification notification = builder.build();
		// setContent has already installed the view as the normal content. On API 16 and later the
		// view is also used as the expanded view, and below that it is assigned again as
		// contentView.
		if (Build.VERSION.SDK_INT >= 16) {
			notification.bigContentView = view;
		} else {
			notification.contentView = view;
		}

		return notification;
	}

	public void handleMessage(String msg) {

		GetuiMessageBean message = null;
		try {
			message = new Gson().fromJson(msg, GetuiMessageBean.class);
		} catch (Exception e) {
			// malformed payloads are ignored
		}
		// Saving runs before the background check, so messages are stored and the refresh
		// broadcast is sent even when no notification is shown. A null left by bad JSON is dropped
		// inside saveMessage.
		saveMessage(message);
		if (message == null || !BaseActivity.isAppOnBackGround()) {
			return;
		}

		// A message type outside 1 to 6 is stored but never produces a notification.
		if (message.getMsgType() != 1
				&& message.getMsgType() != 2
				&& message.getMsgType() != 3
				&& message.getMsgType() != 4
				&& message.getMsgType() != 5
				&& message.getMsgType() != 6) {
			return;
		}

		Notification notification = this.buildNotification(message);
		Intent intent;
		// Until login is complete, every tap opens the login screen, and the existing task is
		// cleared so nothing remains on the back stack.
		if (!AppPreferences.getInstance().getIsLoginComplete()) {
			if (ProjectConfig.IS_PAD_PROJECT) {
				intent = new Intent("cn.teltaren.qfd.login.activity.LoginMainActivity");
			} else {
				intent = new Intent("cn.teltaren.qfdapp.login.activity.AppLoginMainActivity");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		} else if (!ProjectConfig.IS_PAD_PROJECT
				&& message.getExt() != null
				&& !StringUtils.isEmpty(message.getExt().getObjId())
				&& (message.getMsgType() == 2
						|| message.getMsgType() == 3
						|| message.getMsgType() == 4 || message
						.getMsgType() == 5)) {
			// This branch is reached only on phone builds, when the payload has a non-empty ext
			// objId and the type is 2 to 5. For example, type 3 with an objId opens course detail
			// with that id as the sketchId extra.
			intent = new Intent(
					"cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity");
			intent.putExtra("sketchId", message.getExt()
					.getObjId());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			// Every other case, including all pad builds and types 1 and 6, opens the main
			// activity and reuses it if it is already on top.
			if (ProjectConfig.IS_PAD_PROJECT) {
				intent = new Intent("cn.teltaren.qfd.MainActivity");
			} else {
				intent = new Intent("cn.teltaren.qfdapp.MainActivity");
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// With request code 0 and FLAG_UPDATE_CURRENT, a repeat of the same target intent updates
		// the existing PendingIntent's extras instead of keeping the old ones.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		if (this.notificationManager != null) {
			this.notificationManager.notify(NOTIFICATION_ID, notification);
		}
	}

	private void saveMessage(GetuiMessageBean msg) {
		if (msg == null) {
			return;
		}
		DebugUtils.printLogD("GetuiSdkDemo", "getMsgType = " + msg.getMsgType());
		// The broadcast is sent on the calling thread. The database write is posted as a short
		// pool task that carries the message as its parameter.
		BroadCastUtil.sendRereshMyCourseListBroadCast();
		ThreadPoolTask task = new SaveMessageTask(this, "saveClassMessageTask");
		task.setParameter(msg);
		ThreadPoolManager.postShortTask(task);
	}

	public void reset() {
	}

	/**
	 * 判断某一进程是否正在运行
	 * 
	 * @param context
	 *            上下文
	 * @param packageName
	 *            进程名
	 * @return true 表示正在运行，false 表示没有运行
	 */
	public boolean isAppAlive(Context context, String packageName) {
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
				.getRunningAppProcesses();
		// Each running process name is compared exactly with packageName, and the loop stops at
		// the first match.
		for (int i = 0; i < appProcessList.size(); i++) {
			if (appProcessList.get(i).processName.equals(packageName)) {
				isAppRunning = true;
				DebugUtils.printLogD("NotificationLaunch",
						String.format("the %s is running, isAppAlive return true", 
										packageName));
				break;
			}
		}
		if (!isAppRunning) {
			DebugUtils.printLogD("NotificationLaunch",
					String.format("the %s is not running, isAppAlive return false", 
									packageName));
		}
		return isAppRunning;
	}

}
