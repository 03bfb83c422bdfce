/*
 * Lazily creates one OkHttpClient, with a 15-second connect timeout and a 30-second read timeout,
 * and shares it with every caller of getInstance.
 */
package cn.teltaren.android.qtapplib.blockdownload.task.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 下载共用的OkHttpClient
 */
public class HttpClientManager {

    /**
     * volatile, so a thread that reads a non-null value also sees the writes the constructor made.
     */
    private static volatile HttpClientManager INSTANCE;

    private final OkHttpClient okHttpClient;

    private HttpClientManager() {
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
    }

    public static HttpClientManager getInstance() {
        // Checked first without the lock so the common path stays cheap. It is checked again
        // inside the lock so two racing threads build only one instance.
        if (INSTANCE == null) {
            synchronized (HttpClientManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpClientManager();
                }
            }
        }
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
