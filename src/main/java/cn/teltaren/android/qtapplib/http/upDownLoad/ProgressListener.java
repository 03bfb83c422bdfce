/*
 * Single callback; done and failed report the two end states separately.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

/**
 * 上传/下载进度：上传时 bytesRead 为本段字节数，下载时为已读总字节数
 */
public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done, boolean failed);
}
