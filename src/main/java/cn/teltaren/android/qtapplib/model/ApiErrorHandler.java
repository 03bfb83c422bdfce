package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * Shared follow-up of failed backend calls, after the callback's own handling (BaseCallBack shows
 * the messages and handles an invalid token); it logs the failure.
 */
public class ApiErrorHandler {
    private static final String TAG = "ApiError";

    public static void handleRequestFailure() {
        DebugUtils.printLogE(TAG, "request failed (no response)");
    }

    public static void handleCodeError() {
        DebugUtils.printLogE(TAG, "server returned an error code");
    }

    public static void handleError() {
        DebugUtils.printLogE(TAG, "request ended with an error");
    }
}
