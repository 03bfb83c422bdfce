/*
 * Provides one lazily created, process-wide logger whose level methods take a school id and text
 * and whose event method takes eight strings. Private helpers join eight fields into a single
 * line, with each field ending in an underscore.
 */
package cn.teltaren.android.qtapplib.model;

import android.text.TextUtils;

public class AppLogger {

    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully constructed object.
     */
    private static volatile AppLogger instance = null;

    private AppLogger() {
    }

    public static AppLogger getInstance() {
        if (instance == null) {
            synchronized (AppLogger.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    public void logVerbose(int schoolId, String text) {
    }

    public void logDebug(int schoolId, String text) {
    }

    public void logInfo(int schoolId, String text) {
    }

    public void logWarn(int schoolId, String text) {
    }

    public void logError(int schoolId, String text) {
    }

    public void logWtf(int schoolId, String text) {
    }

    public void logFatal(int schoolId, String text) {
    }

    public void logTrace(int schoolId, String text) {
    }

    public void logNotice(int schoolId, String text) {
    }

    public void logAlert(int schoolId, String text) {
    }

    public void logEvent(String type, String reserve, String code, String level, String source, String action, String extra, String text) {
    }

    private String buildLogLine(String dateTime, String uid, String token, String app, String version,
                                String platform, String platformVer, String content) {
        // Fields are appended in parameter order, so dateTime "d", a null uid and "x" for the
        // other six give "d_#_x_x_x_x_x_x_", including the trailing underscore after content.
        StringBuilder sb = new StringBuilder();
        appendField(sb, dateTime);
        appendField(sb, uid);
        appendField(sb, token);
        appendField(sb, app);
        appendField(sb, version);
        appendField(sb, platform);
        appendField(sb, platformVer);
        appendField(sb, content);
        return sb.toString();
    }

    // Empty fields are written as "#", each field is followed by "_"
    private StringBuilder appendField(StringBuilder sb, String field) {
        // TextUtils.isEmpty is true for both null and "", so either one becomes the placeholder.
        if (TextUtils.isEmpty(field)) {
            sb.append("#");
        } else {
            sb.append(field);
        }
        sb.append("_");
        return sb;
    }
}
