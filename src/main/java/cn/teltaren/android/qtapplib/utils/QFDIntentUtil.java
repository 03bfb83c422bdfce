/*
 * Starts course, topic, teacher and script-player screens and the script upload service. Each
 * start method picks the pad or phone action string from IntentString via
 * ProjectConfig.IS_PAD_PROJECT, attaches extras under the PARA_ keys declared here, and calls
 * startActivity on the given context. Receiving screens must read the extras with the same keys
 * and types, such as long for the section, grade and subject ids and int for courseType.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 描述 界面跳转工具类
 *
 */
public final class QFDIntentUtil {

    /**
     * Extra keys shared with the receiving screens; changing a value breaks any reader that still
     * uses the old string.
     */
    public static final String PARA_SKETCH_ID_KEY = "sketchId";

    public static final String PARA_COURSE_TYPE_KEY = "courseType";

    public static final String PARA_COURSE_ID = "courseId";

    public static final String PARA_COURSE_TITLE = "title";
    
    public static final String PARA_TEACHERS="Teachers";
    
    public static final String PARA_IS_NEED_REFRESH="isNeedRefresh";

    public static final String PARA_SECTION_ID = "sectionId";
    public static final String PARA_GRADE_ID = "gradeId";
    public static final String PARA_SUBJECT_ID = "subjectId";
    public static final String PARA_SUBJECT_LIST = "subjectList";

    public static final String PARA_TOPIC_ID="topicId";

    public static final String PARA_TEACHER_ID="teacherId";

    /**
     * Dispatches on courseType: 1 opens the single-course intro, 2 the series intro, and any other
     * value starts nothing. The type is also forwarded as an extra.
     */
    public static void startStuCourseIntroduceActivity(Context context, String sketchId, int courseType){
        if(courseType == 1){
            startCourseIntroduceActivity(context, sketchId, courseType);
        } else if(courseType == 2){
            startCourseIntroduceSeriesActivity(context, sketchId, courseType);
        }
    }

    /**
     * 方法描述 启动单节课介绍页
     *
     * @param context
     * @param sketchId
     */
    public static void startCourseIntroduceActivity(Context context, String sketchId, int courseType) {
        Intent intent;
        if (ProjectConfig.IS_PAD_PROJECT) {
            intent = new Intent(IntentString.NewCourseDetailActivityString);
        } else {
            intent = new Intent(IntentString.AppCourseStudentCoursIntroduceActivityString);
        }
        // sketchId goes in as a String and courseType as an int, so readers must use
        // getStringExtra and getIntExtra.
        intent.putExtra(PARA_SKETCH_ID_KEY, sketchId);
        intent.putExtra(PARA_COURSE_TYPE_KEY, courseType);
        context.startActivity(intent);
    }


    /**
     * 描述 启动系列课介绍页
     *
     * @param context
     * @param sketchId
     */
    public static void startCourseIntroduceSeriesActivity(Context context, String sketchId, int courseType) {
        Intent intent;
        if (ProjectConfig.IS_PAD_PROJECT) {
            intent = new Intent(IntentString.CourseStudentCoursIntroduceSeriesActivityString);
        } else {
            intent = new Intent(IntentString.AppCourseStudentCoursIntroduceSeriesActivityString);
        }
        intent.putExtra(PARA_SKETCH_ID_KEY, sketchId);
        intent.putExtra(PARA_COURSE_TYPE_KEY, courseType);
        context.startActivity(intent);
    }
    /**
     * 描述 启动课程专题列表页
     *
     * @param context
     * @param gradeId
     * @param subjectId
     */
    public static void startTopicCourseListActivity(Context context, long sectionId, long gradeId,long subjectId) {
        Intent intent;
        if (ProjectConfig.IS_PAD_PROJECT) {
            intent = new Intent(IntentString.TopicCourseListActivity);
        } else {
            intent = new Intent(IntentString.PhoneTopicCourseListActivity);
        }
        // All three ids are long extras; reading them with getIntExtra would return the default
        // value instead.
        intent.putExtra(PARA_SECTION_ID, sectionId);
        intent.putExtra(PARA_GRADE_ID, gradeId);
        intent.putExtra(PARA_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }
    /**
     * 描述 启动课程专题详情页
     *
     * @param context
     * @param topicId
     */
    public static void startTopicCourseDetailActivity(Context context, String topicId) {
        Intent intent;
        if (ProjectConfig.IS_PAD_PROJECT) {
            intent = new Intent(IntentString.CourseListTopicDetailActivity);
        } else {
            intent = new Intent(IntentString.AppCourseListTopicDetailActivity);
        }
        intent.putExtra(PARA_TOPIC_ID, topicId);
        context.startActivity(intent);
    }
    /**
     * 描述 启动教师主页界面
     *
     * @param context
     * @param teacherId
     */
    public static void startTeacherHomePageActivity(Context context, String teacherId) {
        // A new HomePageModel runs reportVideo before the intent is built, so it runs on every
        // call for both device types.
        new HomePageModel(context).reportVideo();
        Intent intent;
        if (ProjectConfig.IS_PAD_PROJECT) {
            intent = new Intent(IntentString.PadTeacherHomePageActivity);
        } else {
            intent = new Intent(IntentString.PhoneTeacherHomePageActivity);
        }
        intent.putExtra(PARA_TEACHER_ID, teacherId);
        context.startActivity(intent);
    }

    /**
     * 描述 启动脚本播放器界面
     *
     * @param context
     * @param courseId
     */
    public static void startScriptPlayerActivity(Context context, String courseId, String title) {
        Intent intent;
        // This screen has one action for both builds, so IS_PAD_PROJECT is not consulted.
        intent = new Intent(IntentString.ScriptPlayerActivityStr);
        DebugUtils.printLogD("czq", "courseId = " + courseId);
        intent.putExtra(PARA_COURSE_ID, courseId);
        intent.putExtra(PARA_COURSE_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * 描述 启动教室 - 上传脚本文件后台服务
     *
     * @param context
     * @param cmd
     */
    public static void startScriptFileUploadService(Context context, String courseId, int cmd) {
        // Unlike the activities, the service is addressed by explicit class, so no intent filter
        // is needed. The command int uses the literal key "cmd" while the course id uses
        // PARA_COURSE_ID, and both travel in one Bundle.
        Intent serviceIntent = new Intent(context, ScriptFileUploadService.class);
        Bundle b = new Bundle();
        b.putInt("cmd", cmd);
        b.putString(PARA_COURSE_ID, courseId);
        serviceIntent.putExtras(b);
        context.startService(serviceIntent);
    }
}
