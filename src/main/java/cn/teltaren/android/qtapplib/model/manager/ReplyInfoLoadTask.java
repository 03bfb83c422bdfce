/*
 * Task that delivers a course's replay info to a callback: built from the local store when
 * offline, otherwise fetched through the remote source. The course id is read from the manager
 * when the task runs.
 */
package cn.teltaren.android.qtapplib.model.manager;

import android.content.Context;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class ReplyInfoLoadTask extends ThreadPoolTask {
    final CourseModelManager manager;
    final Context context;
    final Callbacks.CourseReplyCallback callback;

    ReplyInfoLoadTask(CourseModelManager manager, String type, Context ctx, Callbacks.CourseReplyCallback cb) {
        super(type);
        this.manager = manager;
        this.context = ctx;
        this.callback = cb;
    }

    @Override
    public void doTask(Object arg) {
        CourseReplyInfoList replyInfoList = manager.cache.getUploadCourseReply(manager.courseId);
        List<CourseReplayInfoBean> replayInfoBeans = manager.cache.queryScriptFiles(manager.courseId);
        // Use the stored data only if it is complete; otherwise request it remotely
        if (replyInfoList != null && replayInfoBeans != null && replayInfoBeans.size() > 0 && !BaseApplication.getInstance().isNetworkAvailable()) {
            // The stored script file entries are attached to the stored list before it is handed
            // over, so the callback gets one object holding both.
            replyInfoList.setCourseDataUrl(replayInfoBeans);
            callback.onReplyList(replyInfoList);
        } else {
            // Reached whenever the network is up, a stored part is missing, or the file list is
            // empty.
            manager.loader.requestPlayInfo(context, manager.courseId, callback);
        }
    }
}
