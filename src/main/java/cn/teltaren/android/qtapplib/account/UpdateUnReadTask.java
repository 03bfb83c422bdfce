/*
 * Marks all messages of one sender as read in the database, keyed by sender name and type, then
 * reloads pushMsgList so the shared list reflects the change.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class UpdateUnReadTask extends ThreadPoolTask {
    final PushMessageManager manager;
    final PushMessageBean bean;

    UpdateUnReadTask(PushMessageManager manager, String task,PushMessageBean bean) {
        super(task);
        this.manager = manager;
        this.bean=bean;
    }

    @Override
    public void doTask(Object param) {
        try {
            MsgDbHelper dbHelper = new MsgDbHelper();
            dbHelper.updateUnReadCount(bean.getSenderName(),bean.getSenderType());
            // No listener is notified here; callers see the new state only on their next read of
            // pushMsgList.
            manager.reloadFromDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
