/*
 * Background task that sends one mute change to the server. It calls the owner's uploadChatMute
 * with the context, course, user and mode fixed at construction, so the call runs on the pool
 * thread with values that cannot change before it runs.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class MuteUpdateTask extends ThreadPoolTask {
    final ChatMuteManager owner;
    final Context context;
    final String userId;
    final String courseId;
    final int mode;
    MuteUpdateTask(ChatMuteManager om,String key,Context ctx,String cid,String uid,int mode) {
        super(key);
        this.owner=om;
        this.context=ctx;
        this.courseId=cid;
        this.userId=uid;
        this.mode=mode;
    }

    @Override
    public void doTask(Object o) {
        owner.uploadChatMute(context,courseId,userId,mode);
    }
}
