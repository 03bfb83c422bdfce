/*
 * Unless the service was cancelled, finishes the current download, removes the head of
 * downloadQueue and starts the next one. Returning false lets the Handler's own handleMessage run
 * as well.
 */
package cn.teltaren.android.qtapplib.service;

import android.os.Handler;
import android.os.Message;

class RetrofitDownloadHandler implements Handler.Callback{

    final RetrofitDownloadService service;

    RetrofitDownloadHandler(RetrofitDownloadService service){
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!service.isCancelled) {
            service.finishDownload();
            service.downloadQueue.remove(0);
            service.startDownload();
        }

        return false;
    }
}
