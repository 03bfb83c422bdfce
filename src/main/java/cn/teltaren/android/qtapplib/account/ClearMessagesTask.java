/*
 * Thread-pool task that wipes all MessageBean records from local storage through a new
 * BundleDbHelper when the pool calls doTask.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class ClearMessagesTask extends ThreadPoolTask {
    final ChatMuteManager owner;

    ClearMessagesTask(ChatMuteManager chatMuteManager, String threadName) {
        super(threadName);
        owner = chatMuteManager;
    }

    @Override
    public void doTask(Object data) {
        BundleDbHelper helper = new BundleDbHelper();
        // Removes every MessageBean row; no filter by conversation, user or the task data argument
        // is applied.
        helper.deleteAll(MessageBean.class);
    }
}
