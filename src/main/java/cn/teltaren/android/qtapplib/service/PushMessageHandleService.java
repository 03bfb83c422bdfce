/*
 * A sticky service whose PushCommandReceiver answers REC_PUSH_MSG_STAT local broadcasts; the
 * receiver is registered in onCreate and unregistered in onDestroy. Reporting runs on the
 * short-task pool: sendPushStat posts a PushStatTask with a command code, 3 after clearing the
 * stored messages and 5 for the current state, and each start posts a PushRetryTask.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;

/**
 * 推送消息统计服务：收到REC_PUSH_MSG_STAT命令后，以SEND_PUSH_MSG_STAT广播当前未读数
 */
public class PushMessageHandleService extends Service {

	private PushCommandReceiver commandReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		commandReceiver = new PushCommandReceiver(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, new IntentFilter("REC_PUSH_MSG_STAT"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 启动时先报一次当前未读数
		ThreadPoolManager.postShortTask(new PushRetryTask(this, "pushStatRetry"));
		// START_STICKY has the system restart the service after it is killed, which registers the
		// receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void sendPushStat(int cmd) {
		ThreadPoolManager.postShortTask(new PushStatTask(this, "pushStat", cmd));
	}

	/**
	 * 清空本地的推送消息，再广播未读数(0)
	 */
	void clearPushMessages() {
		// Messages are deleted before the manager refreshes, so both the refreshed list and the
		// reported state reflect the emptied store.
		new BundleDbHelper().deleteAll(PushMessageBean.class);
		PushMessageManager.getInstance().refreshPushMessages(this);
		sendPushStat(3);
	}

	void sendCurrentState() {
		sendPushStat(5);
	}
}
