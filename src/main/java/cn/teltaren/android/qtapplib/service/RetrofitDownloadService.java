/*
 * Downloads a queue of URLs one after another into fileDir and shows one notification with the
 * item count and progress. onStartCommand either starts a new batch or appends to the running one.
 * startDownload takes the head of the queue, builds a retry intent for it, and passes both to
 * UpDownLoadRetrofit with a RetrofitDownloadCallback. The progress listener and Handler built in
 * onCreate are given this service, and the package-private fields are within their reach. The
 * service stops itself when startDownload finds the queue empty.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.http.upDownLoad.UpDownLoadRetrofit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 依次下载文件(extra downloadUrls，可选 fileDir)，通知栏显示进度，失败时通知上带重试
 */
public class RetrofitDownloadService extends Service {

    private static final int NOTIFICATION_ID = 0x5244;

    final List<String> downloadQueue = new ArrayList<String>();
    /**
     * Holds the progress percents already reported for the current file. It is cleared for each
     * new file and kept in a synchronized set for use across threads.
     */
    final Set<Integer> notifiedPercents = Collections.synchronizedSet(new HashSet<Integer>());
    NotificationCompat.Builder notificationBuilder;
    Handler handler;
    UpDownLoadRetrofit fileDownloader;
    Intent retryIntent;
    String fileDir;
    String downloadUrl;
    /**
     * The 1-based position of the current file and the batch size, shown as "Downloading 2 of 5".
     */
    int downloadItem;
    int downloadTotal;
    boolean downloadError;
    boolean isCancelled;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon);
        handler = new Handler(new RetrofitDownloadHandler(this));
        fileDownloader = new UpDownLoadRetrofit(new DownloadProgressListener(this), null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<String> urls = intent == null ? null : intent.getStringArrayListExtra("downloadUrls");
        if (urls == null || urls.isEmpty()) {
            return START_NOT_STICKY;
        }
        // 队列空闲时开始新的一批，否则排在当前队列之后
        boolean idle = downloadQueue.isEmpty();
        if (idle) {
            fileDir = intent.getStringExtra("fileDir");
            if (TextUtils.isEmpty(fileDir)) {
                File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                fileDir = (dir != null ? dir : getFilesDir()).getAbsolutePath();
            }
            // Counters restart only for a new batch. An appended batch keeps counting, e.g. 2
            // queued plus 3 added makes downloadTotal 5.
            downloadItem = 0;
            downloadTotal = 0;
        }
        downloadQueue.addAll(urls);
        downloadTotal += urls.size();
        if (idle) {
            startDownload();
        }
        return START_NOT_STICKY;
    }

    /** 下载队首的文件；队列空了就停止服务 */
    void startDownload() {
        if (downloadQueue.isEmpty()) {
            stopSelf();
            return;
        }
        downloadUrl = downloadQueue.get(0);
        downloadItem++;
        downloadError = false;
        notifiedPercents.clear();
        // 重试时把这一个文件再交给服务；data 不同，各文件的 PendingIntent 才不会互相复用
        ArrayList<String> retryUrls = new ArrayList<String>();
        retryUrls.add(downloadUrl);
        retryIntent = new Intent(this, RetrofitDownloadService.class)
                .setData(Uri.parse(downloadUrl))
                .putStringArrayListExtra("downloadUrls", retryUrls)
                .putExtra("fileDir", fileDir);
        // The title is the text after the last slash, e.g. .../a/b.zip gives b.zip.
        notificationBuilder.setContentTitle(downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1));
        updateNotification("Downloading " + downloadItem + " of " + downloadTotal, 32, true, 0);
        fileDownloader.downLoadFlie(new RetrofitDownloadCallback(this, retryIntent), downloadUrl);
    }

    /** 当前文件已保存到 fileDir */
    void finishDownload() {
        // Before the last file, the notification stays ongoing and uncleared at 100%. After the
        // last file, it becomes clearable and has no progress bar.
        if (downloadItem < downloadTotal) {
            updateNotification("Downloaded " + downloadItem + " of " + downloadTotal, 32, true, 100);
        } else {
            updateNotification("Download Complete", 0, false, 0);
        }
    }

    /** flags加到通知上(32为不可清除)，ongoing时显示进度条 */
    synchronized void updateNotification(String text, int flags, boolean ongoing, int progress) {
        notificationBuilder.setContentText(text)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setProgress(ongoing ? 100 : 0, ongoing ? progress : 0, false);
        Notification notification = notificationBuilder.build();
        notification.flags |= flags;
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        isCancelled = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
