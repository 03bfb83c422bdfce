/*
 * Handles progress, failure and completion messages for an APK download and turns them into
 * notification updates and an install. Each message carries a HandlerPara whose key selects a
 * Downloader from the DownloaderManager singleton. Data messages add to the downloaded size and
 * update progress. A download ends when the size reaches the file size or when a completion
 * message arrives. In both cases the downloader is removed from the manager, a success
 * notification is shown and the saved file is passed to the service for install. A failure message
 * removes the downloader and shows an error text.
 */
package cn.teltaren.android.qtapplib.service;

import android.os.Message;

import cn.teltaren.android.qtapplib.download.Downloader;
import cn.teltaren.android.qtapplib.download.DownloaderManager;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;

/**
 * 回调，下载中，下载完成，下载失败后的处理
 */
class DownloadHandler extends HttpHandler {

    /**
     * All notification and install work goes through this service.
     */
    final APKDownloadService service;

    DownloadHandler(APKDownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        // msg.obj must be a HandlerPara; its key is what ties the message to one downloader.
        HttpHandler.HandlerPara handlerPara = (HttpHandler.HandlerPara) msg.obj;
        Downloader downloader = DownloaderManager.getInstance().getDownloader(handlerPara.getKey());
        // A message whose key the manager no longer holds is dropped, for example a chunk that
        // arrives after completion already removed the downloader.
        if (downloader == null)
            return;
        switch (what) {
            case 1: // 处理数据
                // Size builds up from chunk lengths: 600 bytes so far plus a 400-byte chunk gives
                // 1000.
                long downloadedSize = downloader.getDownloadedSize() + handlerPara.getLength();
                downloader.setDownloadedSize(downloadedSize);
                int progress = 0;
                if (downloader.getFileSize() > 0) {
                    // The multiply runs before the divide and in long arithmetic, so the integer
                    // result keeps its precision: 1000 * 100 / 4000 = 25.
                    progress = (int) (downloadedSize * 100 / downloader.getFileSize());

                } else {
                    // With no known file size, progress stays 0 and the case is reported.
                    ReportHelper.reportException(new Throwable("Downloader fileSize == 0!"), ReportHelper.getReportIdVariantC());
                    DebugUtils.printLogE("Downloader fileSize == 0!");
                }
                // When the file size is 0, any chunk passes this test, so the download counts as
                // finished right after the report above.
                if (downloadedSize >= downloader.getFileSize()) {
                    downloader.setState(4);
                    // Removing the downloader first makes any later message for this key hit the
                    // null check above.
                    DownloaderManager.getInstance().removeDownloader(handlerPara.getKey());
                    DebugUtils.printLogE("end time:" + System.currentTimeMillis());
                    service.updateNotification("下载成功", 0,
                            false, 0, downloader);
                    service.installApk(downloader.getSaveDir() + "/" + downloader.getFileName());
                } else {

                    service.updateNotification("Downloading", 32, true,
                            progress, downloader);
                }

                break;
            case 2:// 下载失败
                DownloaderManager.getInstance().removeDownloader(handlerPara.getKey());
                // A message text carried by the failure, when present, is shown in place of the
                // default failure text.
                if (!StringUtils.isEmpty(handlerPara.getMsg())) {
                    service.updateNotification(handlerPara.getMsg(), 0, false, 0, downloader);
                } else {
                    service.updateNotification("下载失败", 0, false, 0, downloader);
                }
                break;
            case 3:// 下载完成
                // The size is set to the full length so the downloader reads as complete before it
                // is removed.
                downloader.setDownloadedSize(downloader.getFileSize());
                DownloaderManager.getInstance().removeDownloader(handlerPara.getKey());
                service.updateNotification("下载成功", 0, false, 0, downloader);
                DebugUtils.printLogE("end time:" + System.currentTimeMillis());
                service.installApk(downloader.getSaveDir() + "/" + downloader.getFileName());
                break;
            default:
                break;
        }
    }
}
