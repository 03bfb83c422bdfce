/*
 * Task that answers a download-info request either from the local store or from the remote source,
 * choosing by the stored data and the network state.
 */
package cn.teltaren.android.qtapplib.model.manager;

import android.content.Context;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class DownloadInfoLoadTask extends ThreadPoolTask {
    final String courseId;
    final Callbacks.DownloadCallback callback;
    final Context context;
    final DownloadFileInfoBean bean;
    final CourseModelManager manager;

    DownloadInfoLoadTask(CourseModelManager manager, String type, String clId, Context context, DownloadFileInfoBean bean, Callbacks.DownloadCallback cb) {
        super(type);
        this.manager = manager;
        this.courseId = clId;
        this.context = context;
        this.bean = bean;
        this.callback = cb;
    }

    @Override
    public void doTask(Object arg) {
        DownloadFileInfoBean downloadFileInfoBean = manager.cache.queryDownloadFileInfo(courseId);
        // The stored record is used only while offline. When the network is available, or nothing
        // is stored, the remote request runs even if a record exists.
        if (downloadFileInfoBean != null && !BaseApplication.getInstance().isNetworkAvailable()) {
            // The callback is invoked directly from doTask, on whichever thread runs the task.
            callback.onFileReady(downloadFileInfoBean);
        } else {
            manager.loader.requestDownloadVideo(context, courseId, bean, callback);
        }
    }
}
