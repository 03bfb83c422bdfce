/*
 * Runs after a server reply: saves any new messages, reloads pushMsgList from the database, then
 * tells each live listener that data changed.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.lang.ref.WeakReference;
import java.util.List;

class NotifyListenersTask extends ThreadPoolTask {
    final PushMessageManager manager;
    final List list;
    NotifyListenersTask(PushMessageManager manager, String task,List list) {
        super(task);
        this.manager = manager;
        this.list=list;
    }

    @Override
    public void doTask(Object param) {
        try {
            // An empty list skips the insert but still reloads and notifies.
            if (list.size() > 0) {
                manager.saveMessages(list);
            }
            manager.reloadFromDb();
            if (manager.listeners != null) {
                int size = manager.listeners.size();
                for (int i = 0; i < size; i++) {
                    // Entries cleared by removeListener or by garbage collection give null from
                    // get() and are skipped, since removeListener never shrinks the list.
                    WeakReference<PushMessageManager.PushMsgListener> ref = manager.listeners.get(i);
                    if (ref != null) {
                        PushMessageManager.PushMsgListener pushMsgListener = ref.get();
                        if (pushMsgListener != null) {
                            // Listeners get null instead of a list; the fresh data is in
                            // manager.pushMsgList, readable through getPushMsgList2.
                            pushMsgListener.onMessagesLoaded(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
