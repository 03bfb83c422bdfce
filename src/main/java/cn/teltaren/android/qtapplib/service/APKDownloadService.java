/*
 * Downloads an APK named in the start intent and registers it in the shared DownloaderManager,
 * keyed by URL, so a second start for the same URL does nothing. The DownloadHandler made in
 * onCreate is handed to each Downloader. updateNotification shows one notification per file, and
 * it stops the service once a notification is no longer ongoing and the registry is empty.
 * installApk opens a saved file with the package installer.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.download.Downloader;
import cn.teltaren.android.qtapplib.download.DownloaderManager;

import java.io.File;

/**
 * 下载新版应用(extra downloadUrl, apkName)，通知栏显示进度，完成后安装
 */
public class APKDownloadService extends Service {

	private DownloadHandler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new DownloadHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent == null ? null : intent.getStringExtra("downloadUrl");
		// An empty URL, or one whose download is already registered, ends the start without a new
		// download.
		if (TextUtils.isEmpty(url) || DownloaderManager.getInstance().getDownloader(url) != null) {
			return START_NOT_STICKY;
		}
		String apkName = intent.getStringExtra("apkName");
		if (TextUtils.isEmpty(apkName)) {
			// Without apkName the file takes the URL's last path segment, e.g. .../app-release.apk
			// gives app-release.apk.
			apkName = Uri.parse(url).getLastPathSegment();
		}
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Files are saved to the app's external Downloads folder, or to internal files when
		// external storage is unavailable.
		Downloader downloader = new Downloader(url, (dir != null ? dir : getFilesDir()).getAbsolutePath(), apkName, handler);
		DownloaderManager.getInstance().addDownloader(url, downloader);
		updateNotification("Downloading", 32, true, 0, downloader);
		downloader.start();
		return START_NOT_STICKY;
	}

	/** flags加到通知上(32为不可清除)，ongoing时显示进度条；下载全部结束后停止服务 */
	void updateNotification(String text, int flags, boolean ongoing, int progress, Downloader downloader) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(downloader.getFileName())
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		if (ongoing) {
			builder.setProgress(100, progress, false);
		}
		// The notification id is the file name's hash, so later updates for the same file replace
		// its notification instead of adding one.
		Notification notification = builder.build();
		notification.flags |= flags;
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(downloader.getFileName().hashCode(), notification);
		if (!ongoing && DownloaderManager.getInstance().isEmpty()) {
			stopSelf();
		}
	}

	void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
