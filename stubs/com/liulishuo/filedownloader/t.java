// Stand-in for the FileDownloader library (com.liulishuo.filedownloader), which is not served: t is the listener a
// download task reports to, on the main thread. Only the callbacks the app overrides (through z).
package com.liulishuo.filedownloader;

public abstract class t {

    /** Queued, before the connection is made. */
    protected abstract void a(a_2 task, int soFarBytes, int totalBytes);

    /** The task started running (also reported when the same task is started again while it runs). */
    protected abstract void c(a_2 task);

    /** Connected: resumed tells whether the download goes on from an earlier part. */
    protected abstract void a(a_2 task, String etag, boolean resumed, int soFarBytes, int totalBytes);

    /** Bytes received so far, at most once per the task's callback interval. */
    protected abstract void b(a_2 task, int soFarBytes, int totalBytes);

    /** The whole file is at the task's path. */
    protected abstract void a(a_2 task);

    /** Stopped by a pause; the received part is kept for a later resume. */
    protected abstract void c(a_2 task, int soFarBytes, int totalBytes);

    /** The download failed. */
    protected abstract void a(a_2 task, Throwable e);
}
