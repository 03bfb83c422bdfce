/*
 * Reports push-notice and general-notice interactions as ReportHelper events, building a new
 * string map for each call.
 */
package cn.teltaren.android.qtapplib.model;

import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.util.HashMap;
import java.util.Map;

public class NoticeStatistics {

    /**
     * 消息推送统计(打开消息,饼装端)
     *
     * @param notice_id 通知ID
     * @param title     标题简要
     * @param type      1=文字,2=图片
     */
    public void reportPushCount(int type, String title, String notice_id) {
        Map<String, String> params = new HashMap<String, String>();
        // Type 1 gives content_type "text" and type 2 gives "image". Any other value leaves the
        // key out, while title and id are still sent.
        if (type == 1)
            params.put("content_type", "text");
        else if (type == 2)
            params.put("content_type", "image");
        // Title and id go in as given, including null, which HashMap accepts as a value.
        params.put("title", title);
        params.put("notice_id", notice_id);
        ReportHelper.reportEvent(params, "activityPush_Count", true);
    }

    public void reportPushAction(int type, String title, String notice_id, String event_type) {
        Map<String, String> params = new HashMap<String, String>();
        if (type == 1)
            params.put("content_type", "text");
        else if (type == 2)
            params.put("content_type", "image");
        params.put("title", title);
        params.put("notice_id", notice_id);
        params.put("event_type", event_type);
        // The same map is reported twice under two event names, so both events carry identical
        // fields, including event_type.
        ReportHelper.reportEvent(params, "activityPush_UserAction", true);
        ReportHelper.reportEvent(params, "activityPush_UserAction1", true);
    }

    public void reportNoticeClick(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("notice_id", id);
        // Reads the user id from UserInfoHelper at call time.
        params.put("userid", UserInfoHelper.getUserInfo().getUid());
        ReportHelper.reportEvent(params, "HomeGeneralNoticeClick", true);
    }
}
