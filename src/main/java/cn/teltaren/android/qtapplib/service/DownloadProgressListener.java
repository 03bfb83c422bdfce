/*
 * Turns download progress reports into notification updates on the owning RetrofitDownloadService,
 * reading and writing that service's fields directly. A successful report posts a "Downloading n
 * of m" notification at each new multiple of ten percent, recording it in notifiedPercents so
 * repeats are skipped. An error instead sets downloadError, attaches a Retry action and shows a
 * failure notification.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.PendingIntent;

import cn.teltaren.android.qtapplib.http.upDownLoad.ProgressListener;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class DownloadProgressListener implements ProgressListener {
    final RetrofitDownloadService service;

    DownloadProgressListener(RetrofitDownloadService service) {
        this.service = service;
    }

    @Override
    public void update(long read, long contentLength, boolean done, boolean error) {
        if (!error) {
            DebugUtils.printLogE("Download", "contentLength:" + String.valueOf(contentLength));
            DebugUtils.printLogE("Download", "read:" + String.valueOf(read));
            // Integer percent with long division: read 512 of 2048 gives 25. A contentLength of 0
            // gives no percent, so no notification is made.
            if (contentLength == 0) {
                return;
            }
            int percent = (int) (read * 100 / contentLength);
            // only notify once for every 10 percent step
            if (percent % 10 != 0 || service.notifiedPercents.contains(percent)) {
                return;
            }
            // Recording the percent means a later report that rounds to the same value is dropped;
            // read 301 of 1000 after 300 of 1000 both give 30.
            service.notifiedPercents.add(percent);
            service.updateNotification(new StringBuilder("Downloading ").append(service.downloadItem).append(" of ").append(service.downloadTotal).toString(), 32, true, percent);
        } else {
            service.downloadError = error;
            // One PendingIntent serves as both the Retry button and the notification's tap target,
            // so either one delivers retryIntent to the service.
            PendingIntent retryPendingIntent = PendingIntent.getService(service, 0, service.retryIntent, 0);
            service.notificationBuilder.addAction(android.R.drawable.sym_action_chat, "Retry", retryPendingIntent);
            service.notificationBuilder.setContentIntent(retryPendingIntent);
            service.updateNotification("Download Failed", 0, false, 0);
        }
    }
}
