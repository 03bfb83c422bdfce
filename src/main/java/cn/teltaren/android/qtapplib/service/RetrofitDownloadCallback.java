/*
 * Retrofit callback for the download service. A successful response goes to a long pool task that
 * saves the body to a file. A failure shows "Download Failed", and tapping it re-sends the
 * original intent to the service. The first failure also adds a Retry action and restarts the
 * download once.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.PendingIntent;
import android.content.Intent;

import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;

import com.squareup.okhttp.ResponseBody;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

class RetrofitDownloadCallback implements Callback<ResponseBody>{

    final RetrofitDownloadService service;
    final Intent intent;
    /**
     * The same instance is passed to the retry, so this flag stays set across attempts and later
     * failures only update the notification.
     */
    private boolean retried;

    RetrofitDownloadCallback(RetrofitDownloadService service, Intent intent){
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
        ThreadPoolManager.postLongTask(new ResponseFileSaveTask(RetrofitDownloadCallback.this,"restoredFile",response));
    }

    @Override
    public void onFailure(Throwable t) {
        // Wraps the intent that started the download so a tap starts the service again with the
        // same request.
        PendingIntent contentIntent = PendingIntent.getService(service, 0, intent, 0);
        if (!retried) {
            service.notificationBuilder.addAction(android.R.drawable.sym_action_chat, "Retry",
                    contentIntent);
        }
        service.notificationBuilder.setContentIntent(contentIntent);
        service.updateNotification("Download Failed", 0, false, 0);
        // On the first failure only, also starts the download again through fileDownloader,
        // with the same url and callback.
        if (!retried) {
            retried = true;
            service.fileDownloader.downLoadFlie(this, service.downloadUrl);
        }
    }

}
