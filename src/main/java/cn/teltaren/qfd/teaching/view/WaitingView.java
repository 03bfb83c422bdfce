/*
 * Shows the student waiting screen of a one-to-one lesson with the course title, teacher avatar
 * and name, and the lesson time. The constructor picks the pad or phone layout from
 * ProjectConfig.IS_PAD_PROJECT, inflates it into the parent and fills the views from
 * CourseDataMapper once. The caller then shows or hides it, either directly or by role through
 * hideIfNeeded.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.model.CourseDataMapper;
import cn.teltaren.qfd.teaching.playback.ConferenceController;

public class WaitingView {

    private View rootView;
    private Context context;

    private RelativeLayout waitingLayout;
    private CircleImageView teacherAvatar;
    private TextView courseTitleText;
    private TextView teacherNameText;
    private TextView courseTimeText;

    private CourseDataMapper lessonInfo;
    private OlineBean onlineBean;

    public WaitingView(ViewGroup parentLayout, CourseDataMapper lessonInfo,OlineBean onlineBean) {
        context = parentLayout.getContext();
            // Both layouts must contain the same view ids, since initViews looks them up without
            // knowing which one was inflated.
            if(ProjectConfig.IS_PAD_PROJECT) {
                rootView = LayoutInflater.from(context).inflate(R.layout.pad_teaching_oto_stu_waiting_layout,parentLayout);
        }else {
            rootView = LayoutInflater.from(context).inflate(R.layout.phone_teaching_oto_stu_waiting_layout,parentLayout);
        }

        this.lessonInfo = lessonInfo;
        this.onlineBean = onlineBean;

        initViews();
        initWaitingLayout();
    }

    /**
     * 初始化变量
     */
    private void initViews(){
        waitingLayout = (RelativeLayout)rootView.findViewById(R.id.rlStudentWaiting);
        courseTitleText = (TextView) rootView.findViewById(R.id.tvCourseTitle);
        teacherAvatar = (CircleImageView) rootView.findViewById(R.id.civTeacher);
        teacherNameText = (TextView) rootView.findViewById(R.id.tvTeacherName);
        courseTimeText = (TextView) rootView.findViewById(R.id.tvCourseTime);
    }

    /**
     * 初始化Waiting Layout
     */
    private void initWaitingLayout(){
        courseTitleText.setText(lessonInfo.courseTitle);
        ImageLoaderTools.displayUserHeadImage(lessonInfo.teacherHeadUrl, teacherAvatar);
        teacherNameText.setText(lessonInfo.teacherName);
        try {
            // The line reads 今天 (today), then the start and end times formatted with
            // DateUtil.HH_mm, joined by a dash.
            courseTimeText.setText("今天" + DateUtil.convertDate2String(lessonInfo.startTime, DateUtil.HH_mm) + "-" + DateUtil.convertDate2String(lessonInfo.endTime, DateUtil.HH_mm));
        } catch (Exception e) {
            // Any exception while formatting leaves just 今天, so a formatting failure does not
            // escape the constructor.
            courseTimeText.setText("今天");
        }
    }

    /**
     * 显示等候布局
     */
    public void show(){
        waitingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏等候布局
     */
    public void hide(){
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * 按角色设置隐藏
     */
    public void hideIfNeeded(){
        // Any exception here is swallowed and leaves the visibility unchanged.
        try {
            // Roles 1 and 3 always hide. Role 4 hides only if onlineBean is set and the lesson is
            // on, the screen is shared or the camera is enabled. Other roles keep the current
            // visibility.
            int role = UserInfoHelper.getUserInfo().getRole();
            if (role==1){
                hide();
            }
            if (role==3){
                hide();
            }
            if (role==4 && onlineBean!=null &&(onlineBean.isLessonOn()|| ConferenceController.isScreenShared() || ConferenceController.isCameraEnabled())){
                hide();
            }
        }catch (Exception e){}
    }

}
