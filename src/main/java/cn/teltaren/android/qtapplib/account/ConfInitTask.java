/*
 * Thread-pool task that hands a context and path back to its ChatMuteManager, so sendChatNotice
 * runs on a pool worker instead of the caller's thread.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class ConfInitTask extends ThreadPoolTask {
    final Context context;
    final String path;
    final ChatMuteManager owner;

    ConfInitTask(ChatMuteManager chatMuteManager, String threadName, Context context, String path) {
        super(threadName);
        owner = chatMuteManager;
        this.context = context;
        this.path = path;
    }

    @Override
    public void doTask(Object data) {
        // Context and path are the values captured at construction, not read again at run time.
        owner.sendChatNotice(context, path);
    }
}
