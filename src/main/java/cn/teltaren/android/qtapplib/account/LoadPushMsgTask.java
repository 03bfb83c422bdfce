/*
 * Reloads stored push messages, then asks the server for a page keyed by the first stored
 * message's timestamp, or 0 when nothing is stored. The Context arrives as the task parameter, set
 * by refreshPushMessages before posting.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class LoadPushMsgTask extends ThreadPoolTask {
    final PushMessageManager manager;
    LoadPushMsgTask(PushMessageManager manager, String task) {
        super(task);
        this.manager = manager;
    }

    @Override
    public void doTask(Object param) {
        try {
            Context context = (Context) param;
            manager.reloadFromDb();
            // The null check matters because reloadFromDb replaces pushMsgList with whatever the
            // helper returns.
            if (manager.pushMsgList != null && manager.pushMsgList.size() > 0) {
                manager.requestMessageList(context, manager.pushMsgList.get(0).getTs(), 1);
            } else {
                manager.requestMessageList(context, 0, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
