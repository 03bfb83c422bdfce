/*
 * Turns Retrofit callbacks into two outcomes for subclasses. onSucceed runs only when the HTTP
 * call succeeds with a body whose return code equals the success code. onCodeError receives every
 * other case, either the server's code and message or a local code from this class for bad
 * responses and transport failures.
 */
package cn.teltaren.android.qtapplib.http.upDownLoad;

import android.content.Context;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class UploadCallBack<T extends ResponseT> implements Callback<T> {

    /**
     * Local error codes, kept apart from server-sent codes so callers can tell transport problems
     * from business errors.
     */
    public static final String NATIVE_ERROR_NETFAIL = "6800001";
    public static final String NATIVE_ERROR_TIMEOUT = "6800002";
    public static final String NATIVE_ERROR_UNKNOW = "6900001";

    /**
     * Taken from ProjectConfig when the callback is created; messages are built from its string
     * resources.
     */
    public Context context = ProjectConfig.context;


    public abstract void onSucceed(T result, Retrofit response);


    public abstract void onCodeError(String rtnCode, String msg);


    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (response.body() != null && response.isSuccess()) {
            if (RtnCodeEnum.SUCCESS.getValue().equals(response.body().getRtnCode())) {
                onSucceed(response.body(), retrofit);
            } else {
                onCodeError(response.body().getRtnCode(), response.body().getMsg());
            }
        } else {
            // A non-success status or empty body is reported as unknown, with the HTTP status in
            // the message.
            onCodeError(NATIVE_ERROR_UNKNOW, "Response body null or " + context.getString(R.string.http_status_code_error, response.code()));
        }
    }


    @Override
    public void onFailure(Throwable t) {
        // When context is null, neither error callback is made.
        if (context != null) {
            if (t instanceof SocketTimeoutException) {
                onCodeError(NATIVE_ERROR_TIMEOUT, context.getString(R.string.network_timeout_connected));
            } else {
                onCodeError(NATIVE_ERROR_NETFAIL, context.getString(R.string.network_not_connected));
            }
        }
    }


}
