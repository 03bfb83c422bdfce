/*
 * Thread-pool task that carries the arguments of one chat-message send. When the pool runs doTask,
 * it forwards them unchanged to CourseRemoteSource.sendMeetingNotice2 and ignores the args
 * parameter.
 */
package cn.teltaren.android.qtapplib.model.remote;

import android.content.Context;

import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class SendNoticeTask extends ThreadPoolTask {

    final CourseRemoteSource owner;
    final Context context;
    final String content;
    final String course_id;
    final Callbacks.SimpleCallback callback;

    SendNoticeTask(CourseRemoteSource source, String name, Context ctx, String text, String id, Callbacks.SimpleCallback simpleCallback) {
        // The name goes to ThreadPoolTask; CourseRemoteSource passes "sendNotice".
        super(name);
        owner = source;
        context = ctx;
        content = text;
        course_id = id;
        callback = simpleCallback;
    }

    @Override
    public void doTask(Object args) {
        owner.sendMeetingNotice2(context, content, course_id, callback);
    }

} // end of class SendNoticeTask
