/*
 * Callbacks for one download's lifecycle: start, stop, pause, resume, progress, finish and delete.
 * Each method receives the DownloadFileInfoBean that the event concerns.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;

/**
 * 下载任务状态的监听，TaskManager按文件id分发
 */
public interface DownloadStateListener {

    void onStart(DownloadFileInfoBean fileInfo);

    void onStop(DownloadFileInfoBean fileInfo);

    void onPause(DownloadFileInfoBean fileInfo);

    void onResume(DownloadFileInfoBean fileInfo);

    void onFinish(DownloadFileInfoBean fileInfo);

    void onProgress(DownloadFileInfoBean fileInfo);

    void onDelete(DownloadFileInfoBean fileInfo);
}
