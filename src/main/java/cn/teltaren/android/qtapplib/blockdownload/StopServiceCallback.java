/*
 * Stops the download service when TaskManager reports through this callback that isStop is true;
 * false leaves the service running.
 */
package cn.teltaren.android.qtapplib.blockdownload;

import cn.teltaren.android.qtapplib.blockdownload.task.callback.StopCallback;

class StopServiceCallback implements StopCallback {

    final DownloadService service;

    public StopServiceCallback(DownloadService service) {
        this.service = service;
    }

    @Override
    public void onStop(boolean isStop) {
        if (isStop) {
            service.stopSelf();
        }
    }
}
