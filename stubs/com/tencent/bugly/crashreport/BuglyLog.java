// Stand-in for the Bugly SDK's log (com.tencent.bugly:crashreport): writes to the Android log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String content) {
        Log.d(tag, content);
    }

    public static void e(String tag, String content) {
        Log.e(tag, content);
    }
}
