// Stand-in for the FileDownloader library (com.liulishuo.filedownloader), which is not served: a_2 is one download
// task. It fetches its url over HTTP on its own thread into path + ".temp" (resuming a part left by a pause with a
// Range request), renames it to the path when whole, and reports to its listener on the main thread.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class a_2 {

    private final af downloader;
    private final String url;
    private String path;
    private t listener;
    private int progressInterval = 0;
    private volatile boolean paused;
    private volatile int soFarBytes;
    private volatile int totalBytes;
    private volatile int speed;
    private boolean reused;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    a_2(af downloader, String url) {
        this.downloader = downloader;
        this.url = url;
    }

    static String tempPath(String path) {
        return path + ".temp";
    }

    /** Sets the path the file is saved at. */
    public a_2 a(String path) {
        this.path = path;
        return this;
    }

    /** Sets the least time in ms between two progress reports. */
    public a_2 b(int intervalMillis) {
        this.progressInterval = intervalMillis;
        return this;
    }

    /** Sets the listener. */
    public a_2 a(t listener) {
        this.listener = listener;
        return this;
    }

    /** The url. */
    public String m() {
        return url;
    }

    /** The path. */
    public String p() {
        return path;
    }

    /** Bytes received so far. */
    public int u() {
        return soFarBytes;
    }

    /** Size of the whole file in bytes, 0 until known. */
    public int x() {
        return totalBytes;
    }

    /** Last measured speed in KB/s. */
    public int A() {
        return speed;
    }

    /** True when the file was already whole at the path and nothing was fetched. */
    public boolean F() {
        return reused;
    }

    void pause() {
        paused = true;
    }

    /**
     * Starts the task.
     */
    public void h() {
        if (!downloader.add(this)) {
            post(new Runnable() {
                public void run() {
                    listener.c(a_2.this);
                }
            });
            return;
        }
        paused = false;
        final int pendingSoFar = (int) new File(tempPath(path)).length();
        post(new Runnable() {
            public void run() {
                listener.a(a_2.this, pendingSoFar, 0);
                listener.c(a_2.this);
            }
        });
        // Starts one new thread per task with no limit, whereas FileDownloader runs tasks on a
        // pool of network threads, three by default, and queues the rest.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                download();
            }
        }, "FileDownloader " + url);
        thread.start();
    }

    private void download() {
        File target = new File(path);
        File temp = new File(tempPath(path));
        HttpURLConnection connection = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            if (target.exists()) {
                reused = true;
                soFarBytes = totalBytes = (int) target.length();
                finish(null);
                return;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
                throw new IOException("can not make " + dir);
            }
            long start = temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (start > 0) {
                // The resume rests on the temp file's length alone, whereas FileDownloader also
                // sends its stored ETag in an If-Match header, so that a file changed on the
                // server is not joined onto the old part.
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // A server that ignores the range sends the whole file again.
            final boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                start = 0;
            }
            long length = connection.getContentLength();
            soFarBytes = (int) start;
            // An unknown length gives 0 here, whereas FileDownloader reports -1 for a chunked
            // response.
            totalBytes = length < 0 ? 0 : (int) (start + length);
            final String etag = connection.getHeaderField("ETag");
            post(new Runnable() {
                public void run() {
                    listener.a(a_2.this, etag, resumed, soFarBytes, totalBytes);
                }
            });

            out = new RandomAccessFile(temp, "rw");
            out.setLength(start);
            out.seek(start);
            in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            long lastReport = SystemClock.uptimeMillis();
            long lastBytes = soFarBytes;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (paused) {
                    break;
                }
                out.write(buffer, 0, read);
                soFarBytes += read;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= progressInterval) {
                    if (now > lastReport) {
                        speed = (int) ((soFarBytes - lastBytes) * 1000 / 1024 / (now - lastReport));
                    }
                    lastReport = now;
                    lastBytes = soFarBytes;
                    final int so = soFarBytes;
                    final int total = totalBytes;
                    post(new Runnable() {
                        public void run() {
                            listener.b(a_2.this, so, total);
                        }
                    });
                }
            }
            out.close();
            out = null;
            if (paused) {
                downloader.remove(this);
                final int so = soFarBytes;
                final int total = totalBytes;
                post(new Runnable() {
                    public void run() {
                        listener.c(a_2.this, so, total);
                    }
                });
                return;
            }
            if (totalBytes == 0) {
                totalBytes = soFarBytes;
            }
            if (!temp.renameTo(target)) {
                throw new IOException("can not rename " + temp + " to " + target);
            }
            finish(null);
        } catch (Throwable e) {
            finish(e);
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish(final Throwable error) {
        downloader.remove(this);
        post(new Runnable() {
            public void run() {
                if (error == null) {
                    listener.a(a_2.this);
                } else {
                    listener.a(a_2.this, error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
