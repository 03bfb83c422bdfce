/*
 * Handles the response to the GET sent by InitDownloadTask. It reads the content length, makes
 * sure the app's Movies directory exists and has room, and preallocates "<file_name>.mp4" there.
 * It then fills in the DownloadFileInfoBean and queues a DownloadTask with TaskManager. Each exit
 * reports to the client: MSG_FAILED, MSG_NO_SPACE, or MSG_DOWNLOAD_READY on success. The finally
 * block closes the file handle and the response body on both the success and failure paths.
 */
package cn.teltaren.android.qtapplib.blockdownload;

import android.os.Environment;

import cn.teltaren.android.qtapplib.blockdownload.task.DownloadTask;
import cn.teltaren.android.qtapplib.blockdownload.task.TaskManager;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

class FileInfoResponseCallback implements Callback {

    final DownloadService.InitDownloadTask task;

    FileInfoResponseCallback(DownloadService.InitDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // A network failure before any response only produces MSG_FAILED; nothing is queued.
        task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_FAILED);
    }

    @Override
    public void onResponse(Response response) {
        if (null != response && response.body() != null) {
            try {
                long file_length = response.body().contentLength();
                // contentLength is -1 when the server sends no length, and 0 for an empty body.
                // Both end the setup, because the file cannot be preallocated without a size.
                if (file_length <= 0) {
                    task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_FAILED);
                    return;
                }
                // Downloads go into the app's external Movies directory; getExternalFilesDir
                // returns null when that storage is unavailable.
                File externalFilesDir = task.service.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                if (null != externalFilesDir) {
                    if (!externalFilesDir.exists()) {
                        // A failed mkdirs is reported as MSG_NO_SPACE, not MSG_FAILED.
                        boolean successed = externalFilesDir.mkdirs();
                        if (!successed) {
                            task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_NO_SPACE);
                            return;
                        }
                    }
                }

                File file = new File(externalFilesDir, task.fileInfo.getFile_name() + ".mp4");
                // An existing file is reused as it is, with no space check and no resize.
                if (!file.exists()) {
                    // Space is checked against the full content length before anything is written.
                    boolean canSaveVideo = FileUtil.hasEnoughMemory(file.getAbsolutePath(), file_length);
                    if (!canSaveVideo) {
                        task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_NO_SPACE);
                        return;
                    }
                    // Mode "rwd" makes each write of file content go to storage before it returns.
                    // setLength reserves the whole size up front, so a 10,485,760-byte response
                    // gives a 10,485,760-byte file at once.
                    task.accessFile = new RandomAccessFile(file, "rwd");
                    task.accessFile.setLength(file_length);
                }
                task.fileInfo.setFile_length(file_length);
                // Progress is reset to 0, even when an existing file was reused.
                task.fileInfo.setFinished_size(0);
                task.fileInfo.setLocal_url(file.getAbsolutePath());
                task.fileInfo.setFile_status(2);
                if (null != task.fileInfo) {
                    // priority 3, same as the service's default
                    DownloadTask downloadTask = new DownloadTask(
                            task.fileInfo,
                            3,
                            1);
                    // Queued with the same priority value as DEFAULT_PRIORITY in DownloadService.
                    TaskManager.getInstance().addTask(downloadTask);
                    // The listener is registered after the task is added, so its events for this
                    // file_id reach the service.
                    task.service.registerListener(task.fileInfo.getFile_id());
                    task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_DOWNLOAD_READY);
                } else {
                    task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_NO_SPACE);
                }

            } catch (Throwable e) {
                // Any error is logged and the client is told the download failed.
                e.printStackTrace();
                task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_FAILED);
            } finally {
                // Runs on every path after the try, including the early returns, so the handle
                // opened for setLength is not left open.
                try {
                    if (task.accessFile != null) {
                        task.accessFile.close();
                    }
                    // Closing the body releases the connection, because this callback only needed
                    // the length, not the content.
                    response.body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            task.service.sendWhat(task.service.replyMessenger, DownloadService.MSG_FAILED);
        }
    }
}
