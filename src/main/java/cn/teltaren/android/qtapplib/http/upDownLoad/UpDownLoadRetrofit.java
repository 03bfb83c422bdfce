/*
 * Builds a Retrofit client for file transfers whose OkHttp client carries a network interceptor
 * that reports progress. The interceptor reads the two listener fields on every request, so the
 * setters affect later calls made through the same client. downLoadFlie queues a download via the
 * created API, and getRetrofitApi exposes that API for other calls.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import cn.teltaren.android.qtapplib.http.api.UpDownLoadApi;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class UpDownLoadRetrofit {

    public Retrofit retrofit_2;
    public UpDownLoadApi retrofitApi;
    /**
     * Base URL comes from a system property, falling back to the built-in default.
     */
    public static final String BASE_URL = System.getProperty("qfd.files.url", "http://files.example");
    ProgressListener upLoadProgressListener;
    ProgressListener downLoadProgressListener;


    public UpDownLoadRetrofit(ProgressListener downLoadProgressListener, ProgressListener upLoadProgressListener) {
        retrofit_2 = null;
        retrofitApi = null;
        this.downLoadProgressListener = downLoadProgressListener;
        this.upLoadProgressListener = upLoadProgressListener;

        // The client and API are built once per instance in the constructor.
        retrofit_2 = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(buildOkHttpClient())
                .build();
        retrofitApi = retrofit_2.create(UpDownLoadApi.class);
    }

    public void setUpLoadProgressListener(ProgressListener upLoadProgressListener) {
        this.upLoadProgressListener = upLoadProgressListener;
    }

    public void setDownLoadProgressListener(ProgressListener downLoadProgressListener) {
        this.downLoadProgressListener = downLoadProgressListener;
    }

    /**
     * The download runs asynchronously and its result or failure goes to the given callback.
     */
    public void downLoadFlie(Callback<ResponseBody> callback, String url) {
        Call<ResponseBody> call = retrofitApi.downloadFile(url);
        call.enqueue(callback);
    }

    private OkHttpClient buildOkHttpClient() {
        final OkHttpClient client = new OkHttpClient();
        // Read and connect timeouts use ProjectConfig.timeoutFile, in seconds.
        client.setReadTimeout(ProjectConfig.timeoutFile, TimeUnit.SECONDS);
        client.setConnectTimeout(ProjectConfig.timeoutFile, TimeUnit.SECONDS);
        client.setRetryOnConnectionFailure(true);
        client.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Every request body is wrapped so the upload listener sees bytes written, and the
                // request is rebuilt through post() with that wrapped body.
                ProgressRequestBody progressRequestBody = new ProgressRequestBody(originalRequest.body(), upLoadProgressListener);
                DebugUtils.printLogD("TAG", "requesturl\n" + originalRequest.urlString());
                Request request = originalRequest.newBuilder().post(progressRequestBody).build();
                Response originalResponse = chain.proceed(request);
                Response repsonse = null;
                if (downLoadProgressListener == null) {
                    // Without a download listener the body is read fully as raw bytes for logging.
                    // Since a body can be read only once, it is rebuilt from the bytes with the
                    // same content type.
                    byte[] bodyBytes = originalResponse.body().bytes();
                    DebugUtils.printLogD("TAG", "bodyBytes" + bodyBytes.length);
                    repsonse = originalResponse.newBuilder().body(ResponseBody.create(originalResponse.body().contentType(), bodyBytes)).build();
                } else {
                    // With a listener set, the body is wrapped so progress is reported as the
                    // caller reads it, without buffering it first.
                    repsonse = originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downLoadProgressListener))
                            .build();
                }
                return repsonse;
            }
        });
        return client;
    }

    public UpDownLoadApi getRetrofitApi() {
        return retrofitApi;
    }

}
