// Stand-in for the Bugly crash-report SDK (com.tencent.bugly:crashreport). The real SDK sends crashes to its own
// servers, which can't be reached here; this one keeps the user data and writes caught exceptions to the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new HashMap<String, String>();
    private static String userId;
    private static int sceneTag;

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;
        private String appPackageName;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "init " + appId + " " + strategy.appPackageName + " " + strategy.appVersion + " " + strategy.appChannel);
    }

    /**
     * Reports only whether a WebView was given and injects nothing, unlike the SDK, which adds its
     * JavaScript error monitoring to the page.
     */
    public static boolean setJavascriptMonitor(WebView webView, boolean autoInject) {
        return webView != null;
    }

    public static void setUserSceneTag(Context context, int tag) {
        sceneTag = tag;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "caught exception, user " + userId + ", scene " + sceneTag + ", data " + userData, throwable);
    }
}
