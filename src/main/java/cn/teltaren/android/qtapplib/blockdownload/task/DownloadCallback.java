/*
 * Receives the reply to one range request and streams its body into the shared local file at the
 * range's current offset, keeping the range, per-thread and task byte counts in step. Failed calls
 * and bad replies both reissue the request through the owning thread, up to ten times in a row
 * without progress; after that the task is recorded as failed (5) and flagged to stop. After every
 * chunk it checks the task's pause, stop and ended flags.
 */
package cn.teltaren.android.qtapplib.blockdownload.task;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class DownloadCallback implements Callback {

    /**
     * Range thread this callback serves; its retryCount, requestOffset, stream and file fields are
     * shared with DownloadThread.sendRequest.
     */
    final DownloadTask.DownloadThread thread;

    DownloadCallback(DownloadTask.DownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // retryCount is zeroed on every chunk read, so the limit of 10 counts failures in a row;
        // the eleventh straight failure ends the task, and each retry resumes from start plus
        // finished bytes.
        if (thread.retryCount < 10) {
            thread.retryCount++;
            thread.sendRequest();
            DebugUtils.d("Eric","task connectTimes="+thread.retryCount);
        }else{
            thread.task.saveFinishedSize(thread.task.finishedSize);
            thread.task.saveStatus(5);//下载失败
            thread.task.setStatus(5);
            thread.task.setStopRequested(true);
        }
    }

    @Override
    public void onResponse(Response response){
        InputStream stream = null;
        RandomAccessFile raf = null;
        try {
            thread.stream = stream = response.body().byteStream();
            // 416: nothing is left of this range, it was finished before a stop.
            if (response.code() == 416) {
                thread.finished = true;
                thread.task.checkComplete();
                return;
            }
            if (response.code() != 206) {
                throw new IOException("Unexpected response code " + response.code());
            }
            File file = new File(thread.task.fileInfo.getLocal_url());
            thread.file = raf = new RandomAccessFile(file, "rwd");
            // requestOffset was set by sendRequest to start plus bytes already written, so the
            // write lands where the Range header began; e.g. start 2000 with 500 done seeks to
            // 2500.
            thread.file.seek(thread.requestOffset);
            final int BUFFER_SIZE = 1024 * 4;
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = -1;
            while ((len = thread.stream.read(buffer)) != -1) {
                thread.retryCount = 0;//有效的数据包回调次数归零
                thread.file.write(buffer, 0, len);
                // Range progress feeds the offset of the next sendRequest, and threadProgress is
                // what saveProgress writes to the database.
                thread.threadInfo.setFinished_size(thread.threadInfo.getFinished_size() + len);
                thread.task.threadProgress.put(thread.threadInfo.getThread_id(),
                        thread.threadInfo.getFinished_size());
                // Callbacks of the other ranges add to the same totals at the same time, hence the
                // lock; downloadSpeed gathers bytes until pollTasks reads and zeroes it.
                synchronized (thread.task) {
                    thread.task.finishedSize += len;
                    thread.task.downloadSpeed += len;
                }
                // Checked after each 4 KB chunk: pause records status 3, stop records failure 5,
                // and ended returns quietly, leaving the status that TaskManager.handleStart set.
                if (thread.task.isPauseRequested()) {
                    thread.task.saveFinishedSize(thread.task.finishedSize);
                    thread.task.setStatus(3);//暂停
                    thread.task.saveStatus(3);
                    return;
                }
                if (thread.task.isStopRequested()) {
                    thread.task.saveFinishedSize(thread.task.finishedSize);
                    thread.task.setStatus(5);//下载失败
                    thread.task.saveStatus(5);
                    return;
                }
                if (thread.task.isEnded()) {
                    return;
                }
            }
            // Reached only when the body ends normally; checkComplete then tests every range.
            thread.finished = true;
            thread.task.checkComplete();
        } catch (Throwable e) {
            e.printStackTrace();
            if (thread.retryCount < 10) {
                thread.retryCount++;
                thread.sendRequest();
                DebugUtils.d("Eric","exception task connectTimes="+thread.retryCount);
            }else{
                thread.task.saveFinishedSize(thread.task.finishedSize);
                thread.task.saveStatus(5);//下载失败
                thread.task.setStatus(5);
                thread.task.setStopRequested(true);
                e.printStackTrace();
            }
        }
        finally {
            // Closes the stream and file this reply opened, through the locals; a retry enqueued
            // above opens its own.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
