/*
 * Holds report event ids as long constants grouped by leading digits, then a set of string event
 * names. Nothing here has behaviour. Each numeric constant's name repeats its value, so
 * renumbering one breaks that match and any use of the old number.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

public final class ReportEventIds {

    /**
     * The 10010xx block carries on as 1001000 to 1001006 at the end of the class. The two halves
     * are split only by where they sit, not by value.
     */
    public static final long EVENT_1001007 = 1001007;

    public static final long EVENT_1001008 = 1001008;

    public static final long EVENT_1001009 = 1001009;

    public static final long EVENT_1001010 = 1001010;

    public static final long EVENT_1001011 = 1001011;

    public static final long EVENT_1001012 = 1001012;

    public static final long EVENT_1001013 = 1001013;

    /**
     * The constants are not in numeric order across the class. Search by value before adding one,
     * so an existing number is not reused by accident.
     */
    public static final long EVENT_1002000 = 1002000;

    public static final long EVENT_1002001 = 1002001;

    public static final long EVENT_1002002 = 1002002;

    public static final long EVENT_1002100 = 1002100;

    public static final long EVENT_1002101 = 1002101;

    public static final long EVENT_1003000 = 1003000;

    public static final long EVENT_1003100 = 1003100;

    public static final long EVENT_1004000 = 1004000;

    public static final long EVENT_1004001 = 1004001;

    public static final long EVENT_1004002 = 1004002;

    public static final long EVENT_1004003 = 1004003;

    public static final long EVENT_1005000 = 1005000;

    public static final long EVENT_1005001 = 1005001;

    public static final long EVENT_1005002 = 1005002;

    public static final long EVENT_1005003 = 1005003;

    public static final long EVENT_1005004 = 1005004;

    public static final long EVENT_1005005 = 1005005;

    public static final long EVENT_1005100 = 1005100;

    public static final long EVENT_1005101 = 1005101;

    public static final long EVENT_1005102 = 1005102;

    public static final long EVENT_1005103 = 1005103;

    public static final long EVENT_1005200 = 1005200;

    public static final long EVENT_1005201 = 1005201;

    public static final long EVENT_1005202 = 1005202;

    public static final long EVENT_1006000 = 1006000;

    public static final long EVENT_1006001 = 1006001;

    public static final long EVENT_1006002 = 1006002;

    /**
     * This 19000xx block stands apart from the 100xxxx and 110xxxx ranges used elsewhere in the
     * class.
     */
    public static final long EVENT_1900000 = 1900000;

    public static final long EVENT_1900001 = 1900001;

    public static final long EVENT_1900002 = 1900002;

    public static final long EVENT_1900003 = 1900003;

    public static final long EVENT_1900004 = 1900004;

    /**
     * Spelling and case are part of each string value, so "startup" and "Startup" would be two
     * different names. These literals must be copied exactly wherever the same name is expected.
     */
    public static final String STARTUP = "startup";

    public static final String VIDEO_PLAYBACK = "VideoPlayback";

    public static final String REGIST_STATE = "registState";

    public static final String ENTRY_BANNER = "entryBanner";

    public static final String ONCLICK_BANNER = "onclickBanner";

    public static final String ENTRY_TOPIC = "entryTopic";

    public static final String ONCLICK_TOPIC = "onclickTopic";

    public static final String ENTRY_SUBJECT = "entrySubject";

    public static final String ONCLICK_SUBJECT = "onclickSubject";

    public static final String REPORT_SCREEN_ORIENTATION_DURATION = "reportScreenOrientationDuration";

    public static final String ACTIVITY_PUSH_COUNT = "activityPush_Count";

    public static final String HOME_GENERAL_NOTICE_CLICK = "HomeGeneralNoticeClick";

    public static final String ACTIVITY_PUSH_USER_ACTION = "activityPush_UserAction";

    /**
     * Differs from ACTIVITY_PUSH_USER_ACTION only by the trailing 1, so the two are distinct
     * values.
     */
    public static final String ACTIVITY_PUSH_USER_ACTION1 = "activityPush_UserAction1";

    /**
     * 1000000 is also the report id that ReportSender.sendSampleReport sets.
     */
    public static final long EVENT_1000000 = 1000000;

    /**
     * Holds the same value as EVENT_1000000, so code comparing ids cannot tell the two apart.
     */
    public static final long EVENT_1000000_B = 1000000;

    public static final long EVENT_1000001 = 1000001;

    public static final long EVENT_1000002 = 1000002;

    public static final long EVENT_1000003 = 1000003;

    public static final long EVENT_1000004 = 1000004;

    public static final long EVENT_1000005 = 1000005;

    public static final long EVENT_1000006 = 1000006;

    public static final long EVENT_1000007 = 1000007;

    public static final long EVENT_1000008 = 1000008;

    public static final long EVENT_1000009 = 1000009;

    /**
     * The 11000xx block runs from 1100000 to 1100007 with no gaps.
     */
    public static final long EVENT_1100000 = 1100000;

    public static final long EVENT_1100001 = 1100001;

    public static final long EVENT_1100002 = 1100002;

    public static final long EVENT_1100003 = 1100003;

    public static final long EVENT_1100004 = 1100004;

    public static final long EVENT_1100005 = 1100005;

    public static final long EVENT_1100006 = 1100006;

    public static final long EVENT_1100007 = 1100007;

    public static final long EVENT_1001000 = 1001000;

    public static final long EVENT_1001001 = 1001001;

    public static final long EVENT_1001002 = 1001002;

    public static final long EVENT_1001003 = 1001003;

    public static final long EVENT_1001004 = 1001004;

    public static final long EVENT_1001005 = 1001005;

    public static final long EVENT_1001006 = 1001006;
}
