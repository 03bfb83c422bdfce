/*
 * Pool task that sends an app-local broadcast through LocalBroadcastManager. The broadcast has the
 * action SEND_PUSH_MSG_STAT and carries the command fixed at construction plus the current unread
 * count from PushMessageManager.
 */
package cn.teltaren.android.qtapplib.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class PushStatTask extends ThreadPoolTask {

    final PushMessageHandleService service;
    final int cmd;

    PushStatTask(PushMessageHandleService service,String tag,int cmd){
        super(tag);
        this.service = service;
        this.cmd = cmd;
    }

	@Override
	public void doTask(Object t) {
		// Any exception, such as one from the unread-count lookup, is printed and dropped.
		try {
			Intent intent = new Intent();
			intent.putExtra("cmd", cmd);
			intent.putExtra("size", PushMessageManager.getInstance().getUnReadCount());
			intent.setAction("SEND_PUSH_MSG_STAT");
			LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
