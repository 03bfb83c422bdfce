/*
 * Shows the phone sidebar of a one-to-one lesson: the lesson state label, the waiting-time text
 * and the class chronometer. The constructor inflates the layout into the given parent, looks up
 * the views, then applies the sidebar width. Afterwards the caller drives the display through the
 * setters for state, text and width.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;

/**
 * 侧边栏view
 * 手机版
 */
public class OtoSidebarPhoneView {

    private View rootView;
    private Context context;

    private TextView lessonStateText;
    private TextView timeBeforeLessonText;      // 上课等候时间
    private Chronometer classTimeChronometer;   // 上课时间
    private LinearLayout sidebarLayout;

    private OlineBean onlineBean;
    private int role;

    private int sidebarWidth=0;

    ColorMatrixColorFilter grayFilter;

    public OtoSidebarPhoneView(ViewGroup parentLayout, OlineBean onlineBean, int sidebarWidth){
        context = parentLayout.getContext();
        // inflate with a parent and no attach flag attaches the layout to that parent and returns
        // the parent, so rootView is parentLayout and every lookup searches all of it.
        rootView = LayoutInflater.from(context).inflate(R.layout.teaching_oto_sidebar_phone_layout,parentLayout);

        this.onlineBean = onlineBean;
        this.sidebarWidth = sidebarWidth;
        // The role is read once here from the current user info; later changes are not reflected
        // in this field.
        this.role =UserInfoHelper.getUserInfo().getRole();
        ColorMatrix grayColorMatrix = new ColorMatrix();
        // Saturation 0 maps every colour to its gray level, which gives a grayscale filter.
        grayColorMatrix.setSaturation(0.0F);
        grayFilter = new ColorMatrixColorFilter(grayColorMatrix);

        initViews();

        setListeners();

        // Must run after initViews, since it sets params on the sidebarLayout found there.
        initParams();
    }

    /**
     * 初始化变量
     */
    private void  initViews(){
        sidebarLayout = (LinearLayout)rootView.findViewById(R.id.llTeachingOToSideBar);
        classTimeChronometer = (Chronometer)rootView.findViewById(R.id.phone_cmClassTime);
        lessonStateText = (TextView)rootView.findViewById(R.id.phone_tvLessonState);
        timeBeforeLessonText = (TextView)rootView.findViewById(R.id.phone_tvTimeBeforeLesson);
    }

    /**
     * set listener
     */
    private void setListeners(){

    }

    /**
     * Replaces the sidebar's layout params, using the given value as width and MATCH_PARENT as
     * height; 0 keeps the current params. The fresh RelativeLayout params carry no rules or
     * margins from the layout file.
     */
    public void setSidebarWidth(int widthDp){
        this.sidebarWidth=widthDp;
        if (sidebarWidth!=0) {
            int sidebarLayoutW = sidebarWidth;
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(sidebarLayoutW, ViewGroup.LayoutParams.MATCH_PARENT);
            sidebarLayout.setLayoutParams(l);
        }
    }

    /**
     * 初始化参数
     */
    private void initParams(){
        if (sidebarWidth!=0) {
            int sidebarLayoutW = sidebarWidth;
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(sidebarLayoutW, ViewGroup.LayoutParams.MATCH_PARENT);
            sidebarLayout.setLayoutParams(l);
        }
    }

    /**
     * 设置上课等候时间
     */
    public void setTimeBeforeLesson(String timeBeforeLesson){
        timeBeforeLessonText.setText(timeBeforeLesson);
    }

    /**
     * 设置课堂状态文字
     */
    public void  setLessonStateText(int nameId){
        lessonStateText.setText(nameId);
    }

    /**
     * 设置课堂状态
     */
    public void setLessonState(int state){
        // 0 and 1 show the preparing texts, 2 shows lesson on and 3 lesson off, green for 0 to 2
        // and gray for 3. Only 2 and 3 recolour the chronometer, and any other value leaves
        // everything as it was.
        switch (state){
            case 0:
                lessonStateText.setText(R.string.teaching_lesson_preparing);
                lessonStateText.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_green));
                break;
            case 1:
                lessonStateText.setText(R.string.teaching_lesson_prepare_ok);
                lessonStateText.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_green));
                break;
            case 2:
                lessonStateText.setText(R.string.lesson_on);
                lessonStateText.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_green));
                classTimeChronometer.setTextColor(ContextCompat.getColor(context,R.color.course_free_price));
                break;
            case 3:
                lessonStateText.setText(R.string.lesson_off);
                lessonStateText.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_gray));
                classTimeChronometer.setTextColor(ContextCompat.getColor(context,R.color.teaching_color_text_gray));
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏时间与状态显示
     */
    public void hideLessonTime(long startTime,long endTime){
        // Hides the waiting text, chronometer and state label together; nothing in this class
        // shows them again.
        timeBeforeLessonText.setVisibility(View.GONE);
        classTimeChronometer.setVisibility(View.GONE);
        lessonStateText.setVisibility(View.GONE);
    }

}
