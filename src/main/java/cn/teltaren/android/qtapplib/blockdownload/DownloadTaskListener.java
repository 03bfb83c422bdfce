/*
 * Bridges per-file TaskManager events back to the service. Each event passes the updated
 * DownloadFileInfoBean to updateFileInfo. Only onFinish also notifies the client, sending
 * MSG_FINISHED with the file id. onStop does nothing.
 */
package cn.teltaren.android.qtapplib.blockdownload;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.task.DownloadStateListener;

class DownloadTaskListener implements DownloadStateListener {

    /**
     * A new listener is created for each registerListener call, and every listener points at the
     * same service.
     */
    final DownloadService service;

    DownloadTaskListener(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStart(DownloadFileInfoBean fileInfo) {
        service.updateFileInfo(fileInfo);
    }

    @Override
    public void onStop(DownloadFileInfoBean fileInfo) {
    }

    @Override
    public void onPause(DownloadFileInfoBean fileInfo) {
        service.updateFileInfo(fileInfo);
    }

    @Override
    public void onResume(DownloadFileInfoBean fileInfo) {
        service.updateFileInfo(fileInfo);
    }

    @Override
    public void onFinish(DownloadFileInfoBean fileInfo) {
        service.updateFileInfo(fileInfo);
        // Among these events, only finishing sends the file_id to the registered reply Messenger.
        service.sendWithFileInfo(service.replyMessenger, DownloadService.MSG_FINISHED, fileInfo);
    }

    @Override
    public void onProgress(DownloadFileInfoBean fileInfo) {
        service.updateFileInfo(fileInfo);
    }

    @Override
    public void onDelete(DownloadFileInfoBean fileInfo) {
        service.updateFileInfo(fileInfo);
    }

}
