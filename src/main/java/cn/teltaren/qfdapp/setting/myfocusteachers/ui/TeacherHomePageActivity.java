/*
 * Shows one teacher's page: profile header, follow button and a short course list, under a title
 * bar that fades in as the page scrolls. onCreate reads the teacherId extra, starts the
 * teacher-info request, then finds views, binds listeners, sets up the list and registers a local
 * receiver. loadOtmStuList fetches the course list, loadCourseDyncList asks for per-course status,
 * and mergeSketchStatus copies returned status onto matching sketchList rows. A broadcast only
 * sets needsRefresh, and onResume then reloads the course list once. Callbacks and listeners in
 * this package read and write the package-private fields directly.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherFollowReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.TeacherInfoIdReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherFollowResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.TeacherInfoResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.BorderCircleImageView;
import cn.teltaren.android.qtapplib.view.CollapsibleTextView;
import cn.teltaren.android.qtapplib.view.ObservableScrollView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myfocusteachers.adapter.TeacherCourseAdapter;
import cn.teltaren.qfdapp.setting.myfocusteachers.view.TeacherCourseListview;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 类描述：老师主页界面
 */

public class TeacherHomePageActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    /**
     * Hidden by refreshEmptyView when there is no network.
     */
    LinearLayout bottomLayout;

    /**
     * Empty view of the course list; refreshEmptyView swaps its text, icon and click handler.
     */
    private View emptyView;

    /**
     * Backed by sketchList, so notifyDataSetChanged must follow any change to that list.
     */
    TeacherCourseAdapter adapter;

    ObservableScrollView scrollView;

    TeacherCourseListview courseListView;

    BorderCircleImageView avatarImage;

    TextView teacherNameText;

    TextView fansCountText;

    TextView studentsCountText;

    TextView focusButton;

    TextView onceLessonCountText;

    TextView multiLessonCountText;

    TextView noMoreCourseText;


    /**
     * Shown in the title bar only once the header has mostly scrolled away; it takes the teacher's
     * name past the threshold.
     */
    private TextView titleText;

    CollapsibleTextView teacherDescView;

    LinearLayout teacherInfoLayout;

    LinearLayout buttonLayout;

    /**
     * Scroll offset at which the title bar becomes fully opaque; this class never assigns it, and
     * while it is 0 the fade branch in onScrollChanged can't be reached, so it never divides by
     * zero.
     */
    int scrollThreshold;

    TextView allCourseButton;

    RelativeLayout titleBar;

    /**
     * Taken from the teacherId intent extra and used by the info, follow and course-list requests.
     */
    String teacherId;

    String extraText;

    private ImageView backButton;

    HomePageModel homePageModel;

    private LinearLayout courseStatusLayout;

    /**
     * Rows shown by adapter; mergeSketchStatus updates entries in place instead of replacing them.
     */
    List<SketchBean> sketchList = new ArrayList<SketchBean>();

    /**
     * Sent as the follow value by followTeacher; starts at 1.
     */
    int followState = 1;

    int pendingFlag = 0;

    /**
     * Set by the refresh receiver and consumed in onResume.
     */
    boolean needsRefresh = false;

    /**
     * Only local broadcasts reach it, because it is registered through LocalBroadcastManager.
     */
    private BroadcastReceiver refreshReceiver = new IntroRefreshReceiver(this);

    private void registerRefreshReceiver() {
        // The filter holds only the course-introduction refresh action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW);
        LocalBroadcastManager.getInstance(this).registerReceiver(this.refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checking here means broadcasts received while the page is in the background cause one
        // reload when it returns, not one per broadcast.
        if (this.needsRefresh) {
            loadOtmStuList();
            // Cleared even when loadOtmStuList made no request because the network was down.
            this.needsRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate.
        unregisterRefreshReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置主界面
        setContentView(R.layout.setting_teacher_home_page_layout);

        // Passed unchanged to the requests; null if the caller gave no extra.
        this.teacherId = this.getIntent().getStringExtra("teacherId");

        // The request starts before the views are looked up. Its callback is delivered later on
        // the main thread, after onCreate has returned and assigned the fields below.
        loadTeacherInfo(this.teacherId);

        this.homePageModel = new HomePageModel(this);

        // 初始化控件
        this.scrollView = (ObservableScrollView) this
                .findViewById(R.id.scrollview);
        this.allCourseButton = (TextView) this
                .findViewById(R.id.bt_all_couse);
        this.courseListView = (TeacherCourseListview) this
                .findViewById(R.id.listview);
        this.avatarImage = (BorderCircleImageView) this
                .findViewById(R.id.imageview);
        this.teacherInfoLayout = (LinearLayout) this
                .findViewById(R.id.ll_top_teacher_info);
        this.buttonLayout = (LinearLayout) this.findViewById(R.id.ll_but);
        this.titleBar = (RelativeLayout) this.findViewById(R.id.rl_title_bar);
        this.teacherNameText = (TextView) this
                .findViewById(R.id.tv_teacher_name);
        this.bottomLayout = (LinearLayout) this
                .findViewById(R.id.linear_bottom);
        this.titleText = (TextView) this.findViewById(R.id.textview);
        this.teacherDescView = (CollapsibleTextView) this.findViewById(R.id.tv_teacher_desc);
        this.fansCountText = (TextView) this.findViewById(R.id.tv_fans_count);
        this.studentsCountText = (TextView) this
                .findViewById(R.id.tv_students_count);
        this.focusButton = (TextView) this.findViewById(R.id.tv_is_focus);
        this.onceLessonCountText = (TextView) this
                .findViewById(R.id.tv_onceLessonCount);
        this.multiLessonCountText = (TextView) this
                .findViewById(R.id.tv_multiLessonCount);

        this.noMoreCourseText = (TextView) this
                .findViewById(R.id.tv_no_more_couse);

        this.backButton = (ImageView) this.findViewById(R.id.iv_back);
        // Starts disabled; nothing in this class enables it.
        this.focusButton.setEnabled(false);
        this.courseStatusLayout = (LinearLayout) findViewById(R.id.course_status_id);
        this.courseStatusLayout.setOnClickListener(this);
        //设置监听
        bindListeners();

        // 初始化课程列表
        setupCourseList();

        // Registered last, after the list and empty view exist.
        registerRefreshReceiver();
    }

    private void bindListeners() {
        this.teacherInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new HeaderLayoutListener(this));
        this.focusButton.setOnClickListener(new HomeActionClickListener(
                this));
        this.backButton.setOnClickListener(new BackClickListener(this));
    }

    private void setupCourseList() {
        // The adapter holds sketchList itself, so later additions and merged status show up after
        // notifyDataSetChanged.
        this.adapter = new TeacherCourseAdapter(this, this.sketchList,
                this.homePageModel);
        this.courseListView.setAdapter(this.adapter);

        //空页面
        this.emptyView = this
                .findViewById(R.id.data_empty_layout);
        this.courseListView.setEmptyView(this.emptyView);
        // Hidden right after being attached; refreshEmptyView shows it only when there is no
        // network.
        this.courseListView.getEmptyView()
                .setVisibility(View.GONE);
        refreshEmptyView();

        this.scrollView.smoothScrollTo(0, 0);

        this.allCourseButton.setOnClickListener(new OpenCourseListClickListener(this));
    }

    /**
     * Returns true when there is no network, which callers use to skip the course request.
     * Offline, it shows the no-network empty view, hides the bottom bar and progress dialog, and
     * makes a tap reload the teacher. Online, it restores the waiting-for-courses text and removes
     * the tap handler.
     */
    private boolean refreshEmptyView() {
        boolean hasError = false;
        if (!BaseApplication.getInstance().isNetworkAvailable()) {
            this.courseListView.getEmptyView().setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            this.hidenProgessDialog();
            ((TextView) this.emptyView
                    .findViewById(R.id.data_empty_text))
                    .setText(R.string.data_empty_txt_no_network);
            ((ImageView) this.emptyView
                    .findViewById(R.id.data_empty_image))
                    .setImageResource(R.drawable.data_empty_icon_no_network);
            // Installed only in this branch, so once the network is back and this method runs
            // again, tapping the empty view does nothing.
            this.emptyView.setOnClickListener(new ReloadTeacherClickListener(this));
            hasError = true;
        } else {
            ((TextView) this.emptyView
                    .findViewById(R.id.data_empty_text)).setText("老师正在努力准备课程...");
            ((ImageView) this.emptyView
                    .findViewById(R.id.data_empty_image))
                    .setImageResource(R.drawable.data_empty_recommend_icon);
            this.emptyView.setOnClickListener(null);
        }
        return hasError;
    }

    void loadTeacherInfo(String teacherId2) {
        TeacherInfoIdReq requestBody = new TeacherInfoIdReq();
        requestBody.setTeacherId(teacherId2);
        BaseRequestT<TeacherInfoIdReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, requestBody);
        Call<ResponseT<TeacherInfoResp>> respCall = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .teacherInfo(UserInfoHelper.getToken(), baseRequestT);
        // Offline, refreshEmptyView is one place that hides this dialog.
        showProgessDialog(R.string.common_note,
                R.string.common_loading);
        // As in the other callbacks here, the Call is handed over as the third constructor
        // argument.
        respCall.enqueue(new TeacherInfoCallback(this, this, respCall));
    }

    /**
     * followState is read when the request is built, so it must hold the wanted value before this
     * is called.
     */
    final void followTeacher() {
        TeacherFollowReq requestBody = new TeacherFollowReq();
        requestBody.setTeacherId(this.teacherId);
        requestBody.setFollow(this.followState);
        BaseRequestT<TeacherFollowReq> baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, requestBody);
        showProgessDialog(R.string.common_note,
                R.string.common_loading);
        Call<ResponseT<TeacherFollowResp>> respCall = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .teacherFollow(UserInfoHelper.getToken(), baseRequestT);
        respCall.enqueue(new FollowCallback(this, this, respCall));
    }

    /**
     * Requests only the first page, six courses with sortBy 0, for this teacher. Offline it sends
     * nothing and leaves the no-network empty view showing.
     */
    final void loadOtmStuList() {

        // Running refreshEmptyView on every load keeps the empty view's text and tap handler in
        // step with the current network state.
        if (!refreshEmptyView()) {
            OTMScheduleReq otmScheduleReq = new OTMScheduleReq();
            otmScheduleReq.setPageNo(1);
            otmScheduleReq.setPageSize(6);
            otmScheduleReq.setTeacherId(this.teacherId);
            otmScheduleReq.setSortBy(0);

            BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, otmScheduleReq);
            Call<ResponseT<SketchListResp>> respCall = BaseApiService.getService().getApiImp(ScheduleApi.class)
                    .getOTMStuList(UserInfoHelper.getToken(), baseRequestT);
            respCall.enqueue(new SketchListCallback(this, this, respCall));
        }
    }

    /**
     * Asks for the status of the given sketch and teacher pairs without showing a progress dialog;
     * HomeCourseListCallback handles the answer.
     */
    public void loadCourseDyncList(List<CourseDyncReq> data) {
        CourseDyncListReq requestBody = new CourseDyncListReq();
        requestBody.setItems(data);
        BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, requestBody);
        Call<ResponseT<SketchListResp>> respCall = BaseApiService.getService().getApiImp(ScheduleApi.class)
                .getCourseDyncList(UserInfoHelper.getToken(), baseRequestT);
        respCall.enqueue(new HomeCourseListCallback(this, this, respCall));

    }

    /**
     * For each returned item, copies pay count, order status, status, sale status and teachers
     * onto every sketchList row with the same sketch id. Unmatched items are ignored and no rows
     * are added or removed. It costs items times rows comparisons, for example 6 × 6 = 36 for one
     * page.
     */
    final void mergeSketchStatus(List<SketchBean> items) {

        for (SketchBean item2 : items) {
            for (SketchBean item : this.sketchList) {
                // A row with a null id is skipped, and a returned item with a null id never
                // matches because equals(null) is false.
                if (item.getSketchId() != null
                        && item.getSketchId().equals(item2.getSketchId())) {
                    item.setPayCount(item2.getPayCount());
                    item.setOrderStatus(item2.getOrderStatus());
                    item.setStatus(item2.getStatus());
                    item.setSaleStatus(item2.getSaleStatus());
                    item.setTeachers(item2.getTeachers());
                }
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollChanged(ObservableScrollView s, int l, int t, int oldl,
                                int oldt) {
        // At or above the top the bar is fully transparent, with the white back icon and no title.
        if (t <= 0) {
            this.titleBar.setBackgroundColor(Color.argb(0,
                    247, 247,
                    247));
            this.titleText.setVisibility(View.GONE);
            this.backButton
                    .setImageResource(R.drawable.public_back_white);
        } else if (t > 0 && t <= this.scrollThreshold) {
            // Example with scrollThreshold 300: t = 60 gives alpha 51, below 85, so the bar stays
            // transparent; t = 150 gives 127.5, drawn as 127 with no title; t = 290 gives 246.5,
            // so the title appears.
            float scale = (float) t / this.scrollThreshold;
            float alpha = 255 * scale;
            if (alpha < 85) {
                this.backButton
                        .setImageResource(R.drawable.public_back_white);
                this.titleText.setVisibility(View.GONE);
                this.titleBar.setBackgroundColor(Color.argb(0,
                        247, 247,
                        247));
            } else {
                this.backButton
                        .setImageResource(R.drawable.public_back_white);
                // Above 235 the title becomes visible, but its text is only copied from
                // teacherNameText in the past-threshold branch.
                if (alpha > 235) {
                    this.titleText.setVisibility(View.VISIBLE);
                } else {
                    this.titleText.setVisibility(View.GONE);
                }
                this.titleBar.setBackgroundColor(Color.argb((int) alpha,
                        247, 247,
                        247));
            }
        } else {
            // Past the threshold the bar is opaque, the other back icon is used and the title
            // shows the teacher's name.
            this.backButton.setImageResource(R.drawable.public_back_icon);
            this.titleBar.setBackgroundColor(Color.argb(255,
                    247, 247,
                    247));
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(this.teacherNameText.getText());
        }
    }

    @Override
    public void onClick(View v) {
        // Only courseStatusLayout registers this activity as its click listener in this class.
        if (v.getId() == R.id.course_status_id) {
            this.homePageModel.reportDownload();
        }
    }

    @Override
    public void onBackPressed() {
        // reportAudio still runs in this same call after super.onBackPressed has handled the back
        // press.
        super.onBackPressed();
        this.homePageModel.reportAudio();
    }

}
