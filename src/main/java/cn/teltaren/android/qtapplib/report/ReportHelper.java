/*
 * Central helper for crash reports and analytics events. It picks protocol report ids per build,
 * pad or phone, using ProjectConfig.IS_PAD_PROJECT. It sets up Bugly crash reporting with a
 * channel and version read from the app's meta-data and package info, and attaches user fields to
 * caught exceptions before posting them. Events go out through reportEvent to Umeng, a Honeycomb
 * request and a ReportPointProtocol, or through reportEventById to the protocol sender alone.
 * reportUserInfoOncePerDay and reportErrorEvent build their maps from UserInfoHelper and feed
 * those two paths.
 */
package cn.teltaren.android.qtapplib.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.http.honeycombReport.HcReport;
import cn.teltaren.android.qtapplib.http.honeycombReport.HcReportRequest;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportSender;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.QfdReportGuid;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportPointProtocol;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members; most reporting methods reach BaseApplication.getInstance(), so the
 * application object must exist before they are called.
 */
public class ReportHelper {
    /**
     * 应用启动事件
     */
    public static final String EVENT_STARTUP = "startup";

    /**
     * 视频播放事件
     */
    public static final String EVENT_VIDEO_PLAYBACK = "VideoPlayback";

    /**
     * 获取验证码
     */
    public static final String EVENT_GET_VERIFY_CODE = "GetVerifycode";

    /**
     * 获取服务器时间事件
     */
    public static final String EVENT_GET_SERVER_TIME = "GetServerTime";

    /**
     * 进入注册页面1事件
     */
    public static final String EVENT_ENTRY_REGISTER_ONE = "entryRegisterOne";
    /**
     * 点击注册页面1事件
     */
    public static final String EVENT_ONCLICK_REGISTER_ONE = "onclickRegisterOne";

    /**
     * 进入注册页面2事件
     */
    public static final String EVENT_ENTRY_REGISTER_TWO = "entryRegisterTwo";
    /**
     * 点击注册页面2事件
     */
    public static final String EVENT_ONCLICK_REGISTER_TWO = "onclickRegisterTwo";

    /**
     * 进入注册页面3事件
     */
    public static final String EVENT_ENTRY_REGISTER_THREE = "entryRegisterThree";

    /**
     * 点击注册页面3事件
     */
    public static final String EVENT_ONCLICK_REGISTER_THREE = "onclickRegisterThree";
    /**
     * 注册完成事件
     */
    public static final String EVENT_REGIST_COMPLETE = "registComplete";

    /**
     * 注册状态事件
     */
    public static final String EVENT_REGIST_STATE = "registState";

    /**
     * 进入Banner浏览页面事件
     */
    public static final String EVENT_ENTRY_BANNER = "entryBanner";
    /**
     * 点击Banner浏览页面事件
     */
    public static final String EVENT_ONCLICK_BANNER = "onclickBanner";

    /**
     * 进入主题事件
     */
    public static final String EVENT_ENTRY_TOPIC = "entryTopic";
    /**
     * 点击主题事件
     */
    public static final String EVENT_ONCLICK_TOPIC = "onclickTopic";

    /**
     * 进入学科事件
     */
    public static final String EVENT_ENTRY_SUBJECT = "entrySubject";
    /**
     * 点击学科事件
     */
    public static final String EVENT_ONCLICK_SUBJECT = "onclickSubject";
    /**
     * 横竖屏切换事件
     */
    public static final String EVENT_REPORT_SCREEN_ORIENTATION_DURATION = "reportScreenOrientationDuration";
    /**
     * 点击回看
     */
    public static final String EVENT_REPORT_REPLAY = "reportReplay";

    /**
     * 学生端出现推送站内消息提示的次数
     */
    public static final String EVENT_ACTIVITY_PUSH_COUNT = "activityPush_Count";
    /**
     * 学生端出现推送站内消息提示对应的用户行为
     */
    public static final String EVENT_ACTIVITY_PUSH_USER_ACTION = "activityPush_UserAction";

    /**
     * 主页面的通用公告点击事件
     */
    public static final String EVENT_HOME_GENERAL_NOTICE_CLICK = "HomeGeneralNoticeClick";


    /**
     * 万能协议
     */
    public static final int REPORT_ID_1200002 = 1200002;
    /**
     * The 30xxx ids below are picked in pad/phone pairs by the getters that follow; no method in
     * this class uses the 1200xxx ids.
     */
    public static final int REPORT_ID_1200003 = 1200003;
    public static final int REPORT_ID_1200004 = 1200004;//讲课端进入直播带课页面
    public static final int REPORT_ID_1200007 = 1200007;
    public static final int REPORT_ID_1200008 = 1200008;//进入老师视角
    public static final int REPORT_ID_30723 = 30723;//体验课-学生身份-点击提交老师点评信息
    public static final int REPORT_ID_1200009 = 1200009;
    public static final int REPORT_ID_1200010 = 1200010;
    public static final int REPORT_ID_30722 = 30722;
    public static final int REPORT_ID_30721 = 30721;
    public static final int REPORT_ID_30720 = 30720;
    public static final int REPORT_ID_30719 = 30719;
    public static final int REPORT_ID_30718 = 30718;
    public static final int REPORT_ID_30717 = 30717;
    public static final int REPORT_ID_30724 = 30724;
    public static final int REPORT_ID_30738 = 30738;
    public static final int REPORT_ID_30759 = 30759;
    public static final int REPORT_ID_30758 = 30758;
    public static final int REPORT_ID_30763 = 30763;
    public static final int REPORT_ID_30733 = 30733;//单项异常消息
    public static final int REPORT_ID_30731 = 30731;//异常消息-学生端
    public static final int REPORT_ID_30732 = 30732;//异常消息-讲课老师端
    public static final int REPORT_ID_30730 = 30730;//异常消息-听课老师
    public static final int REPORT_ID_30729 = 30729;//异常消息-家长
    public static final int REPORT_ID_30727 = 30727;//家长端-进入首页-发送机位和地址
    public static final int REPORT_ID_30726 = 30726;//讲课老师-直播页面-开启机位（屏幕分享或录播机）
    public static final int REPORT_ID_30725 = 30725;//体验课-讲课老师-点击提交老师上课信息
    public static final int REPORT_ID_30739 = 30739;//单项异常消息
    /**
     * 错误上报ID
     */
    public static final int REPORT_ID_30760 = 30760; //同组多人异常上报id
    public static final int REPORT_ID_30761 = 30761; //讲课老师端的上报id
    public static final int REPORT_ID_30762 = 30762; //听课老师端的上报id


    /**
     * 上报eventID B
     */
    public static int getReportIdVariantB() {
        // Each getter returns its first id on pad builds and its second on phone builds. The flag
        // is read on every call, so no id is cached.
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30760 : REPORT_ID_30759;
    }

    /**
     * 上报eventID C
     */
    public static int getReportIdVariantC() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30761 : REPORT_ID_30758;
    }

    /**
     * 上报eventID D
     */
    public static int getHttpErrorTag() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30762 : REPORT_ID_30763;
    }

    /**
     * 上报eventID E
     */
    public static int getCodeErrorTag() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30725 : REPORT_ID_30724;
    }

    /**
     * 上报eventID F
     */
    public static int getQuizCategory() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30727 : REPORT_ID_30718;
    }

    /**
     * 上报eventID G
     */
    public static int getAreaCategory() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30733 : REPORT_ID_30723;
    }

    /**
     * 上报eventID H
     */
    public static int getReportIdVariantH() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30731 : REPORT_ID_30722;
    }

    /**
     * 上报eventID I
     */
    public static int getReportId() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30732 : REPORT_ID_30721;
    }

    /**
     * 上报eventID J
     */
    public static int getDefaultExtra() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30730 : REPORT_ID_30720;
    }

    /**
     * 上报eventID K
     */
    public static int getReportIdVariantK() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30729 : REPORT_ID_30719;
    }

    /**
     * 上报eventID L
     */
    public static int getReportIdVariantL() {
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30726 : REPORT_ID_30717;
    }

    /**
     * 上报eventID M
     */
    public static int getReportIdVariantM() {
        // reportErrorEvent sends every error under this id, so changing this pair reroutes all
        // error reports.
        return ProjectConfig.IS_PAD_PROJECT ? REPORT_ID_30739 : REPORT_ID_30738;
    }

    /**
     * 针对WebView Javascript异常进行捕获
     *
     * @param webView 对应的WebView
     */
    public static void monitorWebView(WebView webView) {
        // The result of enabling Bugly's JavaScript monitor is not returned; it only shows up in
        // the error log line below.
        boolean success = CrashReport.setJavascriptMonitor(webView, true);
        ReportHelper.logError("Bugly", "Webview monitor init " + (success ? "successful" : "failed"));
    }

    /**
     * Bugly Log Report
     *
     * @param tag     Tag
     * @param content Content
     */
    public static void logDebug(String tag, String content) {
        // Writes through BuglyLog instead of android.util.Log, so the line is kept with Bugly's
        // logs for crash reports.
        BuglyLog.d(tag, content);
    }

    /**
     * Bugly Log Report
     *
     * @param tag     Tag
     * @param content Content
     */
    public static void logError(String tag, String content) {
        // Same as logDebug at error level; monitorWebView uses it for its status line.
        BuglyLog.e(tag, content);
    }

    /**
     * 需要在表明异常发生的场景时调用，如登录，支付等函数
     * <p>
     * 如果需要区分更细致的场景，可以调用 {@link #setUserTypeUserData(String)}
     * {@link #setSchoolCodeUserData(String)}
     * {@link #setAccountUserData(String)}
     * {@link #setUserNameUserData(String)}
     * {@link #setSchoolNameUserData(String)}
     * {@link #setNetworkTypeUserData(String)}
     * {@link #setGuidUserData(String)}
     *
     * @param exception 发生异常的Exception
     * @param sceneTag  自定义用户场景ID
     */
    public static void reportException(Throwable exception, int sceneTag) {
        // The scene tag and all user fields are set before postCatchedException so that the posted
        // report carries them. Posting earlier would send it without this context.
        CrashReport.setUserSceneTag(BaseApplication.getInstance().getApplicationContext(), sceneTag);
        CrashReport.setUserId(UserInfoHelper.getUserInfo().getUid());
        // Role and network type are numbers turned into text by string concatenation, e.g. role 2
        // becomes "2".
        setUserTypeUserData(UserInfoHelper.getUserInfo().getRole() + "");
        setSchoolCodeUserData(UserInfoHelper.getUserInfo().getSchoolCode());
        // Account comes from AppPreferences rather than from the user info object, unlike the
        // other fields.
        setAccountUserData(AppPreferences.getInstance().getAccountId());
        setUserNameUserData(UserInfoHelper.getUserInfo().getName());
        setSchoolNameUserData(UserInfoHelper.getUserInfo().getSchoolName());
        setNetworkTypeUserData(DeviceUtils.getNetworkType(BaseApplication.getInstance().getApplicationContext()) + "");
        setGuidUserData(QfdReportGuid.getGuidOnly());
        CrashReport.postCatchedException(exception);
    }


    /**
     * <p>
     * 添加自定义用户数据：学生：Account / 家长：Account / 老师：Account
     *
     * @param account account
     */
    public static void setAccountUserData(String account) {
        // Each setter writes one fixed key into Bugly user data for the application context. The
        // key string is the field name on later reports, so renaming it starts a new field.
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "account", account);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：UID / 家长：UID / 老师：UID
     *
     * @param uid uid
     */
    public static void setUidUserData(String uid) {
        // reportException does not call this setter, nor setTokenUserData or setUserUriUserData;
        // callers must set these fields themselves when needed.
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "uid", uid);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：学生 / 家长：家长 / 老师：老师
     *
     * @param userType userType
     */
    public static void setUserTypeUserData(String userType) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "userType", userType);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：Token / 家长：Token / 老师：Token
     *
     * @param token token
     */
    public static void setTokenUserData(String token) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "token", token);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：guid / 家长：guid / 老师：guid
     *
     * @param guid guid
     */
    public static void setGuidUserData(String guid) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "guid", guid);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：学校编码 / 家长：学校编码 / 老师：学校编码
     *
     * @param schoolCode schoolCode
     */
    public static void setSchoolCodeUserData(String schoolCode) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "schoolCode", schoolCode);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：学生名字 / 家长：家长名字 / 老师：老师名字
     *
     * @param userName userName
     */
    public static void setUserNameUserData(String userName) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "userName", userName);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：学校名称 / 家长：学校名称 / 老师：学校名称
     *
     * @param schoolName schoolName
     */
    public static void setSchoolNameUserData(String schoolName) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "schoolName", schoolName);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：网络状态 / 家长：网络状态 / 老师：网络状态
     *
     * @param networkType networkType
     */
    public static void setNetworkTypeUserData(String networkType) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "networkType", networkType);
    }

    /**
     * <p>
     * 添加自定义用户数据：学生：本次上课："提交点评信息"，"中途退出"，"声音故障"，"机器故障"，"图像故障"，"老师端异常" / 家长：本次上课："提交点评信息"，"中途退出"，"声音故障"，"机器故障"，"图像故障"，"老师端异常" / 老师：本次上课："提交老师信息"，"中途退出"，"声音故障"，"机器故障"，"图像故障"，"学生端异常"
     *
     * @param useruri useruri
     */
    public static void setUserUriUserData(String useruri) {
        CrashReport.putUserData(BaseApplication.getInstance().getApplicationContext(), "useruri", useruri);
    }


    /**
     * 读取应用 meta-data 中指定 key 的字符串值（如渠道号）
     *
     * @param context Context
     * @param key     meta-data 的 key
     * @return 对应的值，读取失败时为 null
     */
    public static String getMetaDataString(Context context, String key) {
        String result = null;
        // A null context or an empty key returns null without touching the PackageManager.
        if (context == null || TextUtils.isEmpty(key)) {
            return result;
        }
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                // GET_META_DATA is required; without it appInfo.metaData comes back null and every
                // lookup yields null.
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Bundle.getString returns null when the key is missing or the value is not a
                    // String. For example, a purely numeric meta-data value is stored as an
                    // integer and reads as null here.
                    result = appInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing package is caught; the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the version label for Bugly as R_<versionName>_<versionCode>_<channel>, e.g.
     * R_2.3.1_231_official. The prefix is always R because the two compared literals are equal.
     */
    private static String getAppVersionString() {
        String result = null;
        try {
            String packgeName = BaseApplication.getInstance().getApplicationContext().getPackageName();
            String versionName = BaseApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packgeName, 0).versionName;
            int versionCode = BaseApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo(packgeName, 0).versionCode;
            // A missing UMENG_CHANNEL entry yields null, which string concatenation writes as the
            // text null at the end of the label.
            result = ("release".equals("release") ? "R" : "D") + "_" + versionName + "_" + versionCode + "_" + getMetaDataString(BaseApplication.getInstance().getApplicationContext(), "UMENG_CHANNEL");
        } catch (Exception e) {
        }

        // Any exception while reading package info is swallowed, and null is returned instead of a
        // label.
        return result;
    }

    public static void initCrashReport() {
        // This fixed name, not the real package name, is what the strategy reports as the package.
        String packageName = "qfd";
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(BaseApplication.getInstance().getApplicationContext());
        // Channel and version come from the helpers above, so either can be null if the meta-data
        // or package info is unavailable.
        strategy.setAppChannel(getMetaDataString(BaseApplication.getInstance().getApplicationContext(), "UMENG_CHANNEL")); //设置渠道
        strategy.setAppVersion(getAppVersionString());      //App的版本
        strategy.setAppPackageName(packageName);  //App的包名

        // Pad and phone builds register under separate Bugly app ids, following the same flag as
        // the report id getters.
        String appId = ProjectConfig.IS_PAD_PROJECT ? "YOUR_BUGLY_PAD_APP_ID" : "YOUR_BUGLY_APP_ID";
        // Both literals are equal, so isDebug is always false and Bugly starts in non-debug mode.
        boolean isDebug = !"release".equals("release");

        CrashReport.initCrashReport(BaseApplication.getInstance().getApplicationContext(), appId, isDebug, strategy);
    }

    /**
     * 自定义事件上报，每天一次
     *
     * @param context Context
     * @param eventId eventId
     */
    public static void reportUserInfoOncePerDay(Context context, String eventId) {
        // A stored time of 0 or below skips the same-day check, so the report always goes out.
        long reportDate = AppPreferences.getInstance().getCoustomEventUserInfoTS();
        StringBuilder userInfoBuilder = new StringBuilder();
        userInfoBuilder.append(UserInfoHelper.getUserInfo().getUid());
        userInfoBuilder.append("_");
        userInfoBuilder.append(UserInfoHelper.getUserInfo().getRole());
        userInfoBuilder.append("_");
        userInfoBuilder.append(UserInfoHelper.getUserInfo().getSchoolCode());
        // The identity string is uid_role_schoolCode, e.g. 1001_2_S01. A change in any part counts
        // as a new user for the once-a-day rule.
        String currentUserInfo = userInfoBuilder.toString();
        if (reportDate > 0) {
            // The report is skipped only when DateUtil.isOneDay holds for the stored and current
            // millisecond times and the same identity string was stored.
            if (DateUtil.isOneDay(String.valueOf(reportDate), String.valueOf(System.currentTimeMillis()))) {
                String lastReportUser = AppPreferences.getInstance().getCoustomEventUserInfo();
                // currentUserInfo is checked first, so a null stored value just fails equals and
                // the report goes out instead of throwing.
                if (currentUserInfo.equals(lastReportUser) && !lastReportUser.equals("")) {
                    return;
                }
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        // These keys become the property names in every sink that reportEvent feeds.
        map.put("schoolCode", UserInfoHelper.getUserInfo().getSchoolCode());
        map.put("schoolName", UserInfoHelper.getUserInfo().getSchoolName());
        map.put("uid", UserInfoHelper.getUserInfo().getUid());
        map.put("role", String.valueOf(UserInfoHelper.getUserInfo().getRole()));
        map.put("username", UserInfoHelper.getUserInfo().getName());
        // Sent with isSendNow false through all three reportEvent sinks.
        ReportHelper.reportEvent(map, eventId, false);
        // Identity and time are saved only after reportEvent returns, so an exception there leaves
        // the old record and the next call tries again.
        AppPreferences.getInstance().setCoustomEventUserInfo(currentUserInfo);
        AppPreferences.getInstance().setCoustomEventUserInfoTS(System.currentTimeMillis());
    }

    /**
     * 上报事件
     *
     * @param map         map
     * @param eventId     eventId
     * @param isSendNow   是否立即发送
     */
    public static void reportEvent(Map<String, String> map, String eventId, boolean isSendNow) {
        // In debug mode every key/value pair is logged first. The map must be non-null in every
        // mode, since it is iterated below.
        if (ProjectConfig.DEBUG_MODE) {
            for (String key : map.keySet()) {
                DebugUtils.d("hxd", "umeng reportData-- key：" + key + " value:" + map.get(key));
            }
        }

        // Umeng receives the whole map with a numeric value of 0.
        MobclickAgent.onEventValue(BaseApplication.getInstance(), eventId, map, 0);//上报数据
        DebugUtils.d("hxd", "umeng reportData-- eventId：" + eventId);

        // The Honeycomb request always carries type phone and the uid as distinct id; every map
        // entry becomes a property.
        HcReportRequest request = new HcReportRequest();
        request.setEvent(eventId);
        request.setType("phone");
        request.setDistinctId(UserInfoHelper.getUserInfo().getUid());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            request.putProperties(entry.getKey(), entry.getValue());
        }
        // isSendNow is passed unchanged to both the Honeycomb and the protocol senders.
        HcReport.saveCacheAndSend(request, isSendNow);

        // The protocol sink needs a numeric event id. For a name like startup, Long.parseLong
        // throws NumberFormatException, the catch drops it, and only Umeng and Honeycomb receive
        // the event.
        ReportPointProtocol protocol = new ReportPointProtocol(1);
        try {
            protocol.setReportId(Long.parseLong(eventId));
            for (Map.Entry<String, String> entry : map.entrySet()) {
                protocol.putData(entry.getKey(), entry.getValue());
            }
            protocol.prepare();
            ReportSender.saveAndSend(protocol, isSendNow);
        } catch (Throwable e) {
        }
    }

    /**
     * 根据协议ID上报数据——定制化上报
     *
     * @param map         数据
     * @param report_id   协议ID
     * @param isSendNow   是否立即发送
     */
    public static void reportEventById(Map<String, String> map, long report_id, boolean isSendNow) {
        // Only the ReportPointProtocol path is used, with type 2 instead of reportEvent's 1; Umeng
        // and Honeycomb are not called.
        ReportPointProtocol protocol = new ReportPointProtocol(2);
        try {
            // Any Throwable from filling, preparing or sending is caught and dropped, so callers
            // get no sign of failure.
            protocol.setReportId(report_id);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                protocol.putData(entry.getKey(), entry.getValue());
            }
            protocol.prepare();
            ReportSender.saveAndSend(protocol, isSendNow);
        } catch (Throwable e) {
        }
    }

    /**
     * 上报错误信息
     *
     * @param eventId   当前出错方法对应的eventId
     * @param errorCode 错误码
     * @param content   错误信息
     */
    public static void reportErrorEvent(int eventId, Object errorCode, String content) {
        // A raw Map is used, so any value type compiles. Every value is turned into a string
        // except content, which is stored as passed.
        Map map = new HashMap<String, String>();
        map.put("uid", UserInfoHelper.getUserInfo().getUid());
        map.put("role", UserInfoHelper.getUserInfo().getRole() + "");
        map.put("agoraUid", UserInfoHelper.getUserInfo().getAgoraUId() + "");
        // The caller's eventId travels only as a data field; the protocol id itself comes from
        // getReportIdVariantM.
        map.put("eventId", eventId + "");
        // String concatenation turns a null errorCode into the text null rather than failing.
        map.put("errorCode", errorCode + "");
        map.put("content", content);
        // Error reports skip batching and are sent immediately.
        ReportHelper.reportEventById(map, ReportHelper.getReportIdVariantM(), true);
    }
}
