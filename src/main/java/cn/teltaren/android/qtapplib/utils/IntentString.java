/*
 * Holds fully qualified activity class names used as Intent action strings, plus a few broadcast
 * action names. QFDIntentUtil passes these to new Intent(String), which sets only the action, so
 * each target activity must declare a matching intent filter for the launch to resolve. Many
 * screens come in pairs, one constant for the pad build and one for the phone build, and the
 * caller picks between them with ProjectConfig.IS_PAD_PROJECT. The class is final and holds only
 * constants, so it keeps no state.
 */
package cn.teltaren.android.qtapplib.utils;

public final class IntentString
{
    /**
     * Pad counterpart of PhoneTeacherHomePageActivity; startTeacherHomePageActivity picks this one
     * when IS_PAD_PROJECT is true.
     */
    public static final String PadTeacherHomePageActivity="cn.teltaren.qfd.setting.fragment.teacherhomepage.TeacherHomePageActivity";
    
    /**
     * Pad target of startTopicCourseListActivity, which sends sectionId, gradeId and subjectId as
     * long extras.
     */
    public static final String TopicCourseListActivity="cn.teltaren.qfd.course.activity.TopicCourseListActivity";
    
    /**
     * Phone target of startTopicCourseListActivity; it receives the same three long extras as the
     * pad screen.
     */
    public static final String PhoneTopicCourseListActivity="cn.teltaren.qfdapp.coursephone.activity.PhoneTopicCourseListActivity";
    
    /**
     * Phone target of startTopicCourseDetailActivity, which sends topicId as a String extra.
     */
    public static final String AppCourseListTopicDetailActivity="cn.teltaren.qfdapp.coursephone.activity.AppCourseListTopicDetailActivity";
    
    /**
     * Pad target of startTopicCourseDetailActivity.
     */
    public static final String CourseListTopicDetailActivity="cn.teltaren.qfd.course.activity.CourseListTopicDetailActivity";
    
    /**
     * Phone target of startCourseIntroduceActivity (courseType 1); the pad build uses
     * NewCourseDetailActivityString instead.
     */
    public static final String AppCourseStudentCoursIntroduceActivityString="cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceActivity";

    /**
     * Phone target of startCourseIntroduceSeriesActivity (courseType 2), paired with
     * CourseStudentCoursIntroduceSeriesActivityString on pad.
     */
    public static final String AppCourseStudentCoursIntroduceSeriesActivityString="cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursIntroduceSeriesActivity";
    
    public static final String CourseStudentCoursEnsureOrderActivityString="cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity";
    
    public static final String AppCourseStudentCoursEnsureOrderActivityString="cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursEnsureOrderActivity";
    
    public static final String AppCourseStudentPaySucActivityString="cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentPaySucActivity";
    
    public static final String AppCourseStudentErCodePayActivityString="cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentErCodePayActivity";
    
    public static final String CourseStudentCommentActivityString="cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentActivity";
    
    public static final String CourseStudentCommentDetailActivityString="cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCommentDetailActivity";
    
    /**
     * Pad target of startCourseIntroduceSeriesActivity; it gets sketchId as a String and
     * courseType as an int.
     */
    public static final String CourseStudentCoursIntroduceSeriesActivityString="cn.teltaren.qfd.course.activity.CourseStudentCoursIntroduceSeriesActivity";
    
    public static final String AllCourseActivityString="cn.teltaren.qfd.course.activity.AllCourseActivity";

    /**
     * 首页跳转全部课程页面
     */
    public static final String AllCourseActivityNewString="cn.teltaren.qfd.course.activity.AllCourseActivityNew";
    
    public static final String AllCoursePhoneActivityString="cn.teltaren.qfdapp.coursephone.activity.PhoneAllCourseActivity";
    
    //新版全部课程列表页
    public static final String NewCoursePhoneActivityString="cn.teltaren.qfdapp.coursephone.activity.NewCourseDetailActivity";
    
    //原全部课程列表页
    public static final String AllCoursePhoneActivityOldString="cn.teltaren.qfdapp.coursephone.activity.PhoneAllCourseActivityOld";

    /**
     * Pad target for a single course intro, chosen by startCourseIntroduceActivity when
     * IS_PAD_PROJECT is true.
     */
    public static final String NewCourseDetailActivityString="cn.teltaren.qfd.course.activity.NewCourseDetailActivity";

    public static final String SearchCourseActivityString="cn.teltaren.qfd.course.activity.SearchCourseActivity";
    
    public static final String SearchKeywordCourseActivityString="cn.teltaren.qfd.course.activity.SearchKeywordCourseActivity";
    
    public static final String SearchCoursePhoneActivityString="cn.teltaren.qfdapp.coursephone.activity.PhoneSearchCourseActivity";

    public static final String PhoneTeacherHomePageActivity="cn.teltaren.qfdapp.setting.ui.teacherhomepage.TeacherHomePageActivity";
    
    /**
     * LoginActivityString below names a class of the same role in a different package; a launcher
     * must use the exact string that matches the manifest entry.
     */
    public static final String LoginPhoneActivityString="cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";
    
    /**登录界面*/
    public static final String LoginActivityString="cn.teltaren.qfd.login.activity.LoginMainActivity";
    
    /**绑定班级*/
    public static final String LoginBindSectionDataActivityString="cn.teltaren.qfd.login.activity.LoginBindSectionDataActivity";
    
    public static final String AppLoginBindSectionDataActivityString="cn.teltaren.qfdapp.login.activity.AppLoginBindSectionDataActivity";

    /**
     * MainActivityString and MainActivityPhoneString differ only in one package segment, so
     * picking the wrong one resolves to a different activity or none.
     */
    public static final String MainActivityString="cn.teltaren.qfd.MainActivity";

    public static final String MainActivityPhoneString="cn.teltaren.qfdapp.MainActivity";

    public static final String WelComeActivityPhoneString="cn.teltaren.qfdapp11.welcome.WelcomeActivity";
    /**
     * The two welcome-screen names use package segments unlike the rest; a launch resolves only if
     * the string matches the manifest exactly, so keep any rename in step with it.
     */
    public static final String WelComeActivityString="cn.teltaren.qfd11.welcome.WelcomeActivity";
    //预约上课
    public static final String AppointmentActivityString="cn.teltaren.qfdapp.appointmentphone.activity.AppointmentActivity";
    //课表
    public static final String TimetableActivityString="cn.teltaren.qfd.timetable.lib.activity.TimetableActivity";

    public static final String SettingPhoneThirdBindPhoneActivityString="cn.teltaren.qfdapp.setting.ui.setting.SettingPhoneThirdBindPhoneActivity";
    /**注册第二步选择学校*/
    public static final String LoginSMSRegisterTwoChooseSchoolActivityString="cn.teltaren.qfd.login.activity.LoginSMSRegisterTwoChooseSchoolActivity";
    /**注册第二步选择学校*/
    public static final String AppLoginSMSRegisterTwoChooseSchoolActivityString="cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity";

    public static final String PhoneChooseSubjectActivity="cn.teltaren.qfdapp.coursephone.activity.PhoneChooseSubjectActivity";

    public static final String ChooseSubjectActivity="cn.teltaren.qfd.course.activity.ChooseSubjectActivity";

    /** 课件包 --- 测试单任务Activity */
    public static final String SingleTaskTestActivityStr = "cn.teltaren.qfd.teaching.activity.SingleTaskTestActivity";

    /** 课件包 --- 课件--- 主页面 */
    public static final String TeachMainActivityString = "cn.teltaren.qfd.teaching.activity.TeachMainActivity";

    /** 课件包 --- 脚本播放页 */
    public static final String ScriptPlayerActivityStr = "cn.teltaren.qfd.teaching.activity.ScriptPlayerActivity";
    
    /**设置班级学生信息*/
    public static final String SettingStudentMessageMainActivity = "cn.teltaren.qfdapp.setting.ui.setting.SettingStudentMessageMainActivity";
    
    /**
     * 课堂点评
     */
    public static final String StudentEvaluationActivity = "cn.teltaren.qfd.evaluation.phone.activity.StudentEvaluationActivity";

    public static final String CourseDetailActivity="cn.teltaren.qfdapp.course1v1.activity.CourseDetailActivity";

    /**
     * The push and refresh keys below are plain action names whose values equal their constant
     * names, so senders and receivers match only when both use these constants or the identical
     * literal.
     */
    public static final String REC_PUSH_MSG_STAT="REC_PUSH_MSG_STAT";

    public static final String SEND_PUSH_MSG_STAT="SEND_PUSH_MSG_STAT";
    /**
     * 发送广播刷新　home页面版本下载数据
     */
    public static final String SEND_UPDATE_DOWNLOAD_PAGE_STAT="SEND_UPDATE_DOWNLOAD_PAGE_STAT";
    /**
     * 发送广播刷新　作业未观看数量数量
     */
    public static final String SEND_UPDATE_UNWATCHED_COUNT_STAT="SEND_UPDATE_UNWATCHED_COUNT_STAT";
}
