// Stand-in for the Kingsoft cloud (KS3) uploader uploader.CloudUploader, which is not served: upload() sends the file
// on its own thread with one HTTP PUT to the cloud's upload address (the system property qfd.cloud.url, which points at
// the backend stand-in, else the KS3 address) under the object key, and hands the cloud's answer (the XML body) or the
// failure to the listener on the main thread.
package uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CloudUploader {

    /** Told on the main thread how an upload ended. */
    public interface UploadListener {
        /** The cloud's answer to the finished upload. */
        void onSuccess(byte[] body);

        void onFailure(Throwable error);
    }

    public static void upload(Context context, final String filePath, final String objectKey, final UploadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final byte[] body = put(filePath, objectKey);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }, "CloudUploader").start();
    }

    private static byte[] put(String filePath, String objectKey) throws IOException {
        String base = System.getProperty("qfd.cloud.url", "http://ks3.files.example/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "ks3/" + objectKey).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(filePath); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("upload of " + objectKey + " answered " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
    }
}
