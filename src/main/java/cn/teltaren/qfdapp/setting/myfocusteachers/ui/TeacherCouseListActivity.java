/*
 * Shows one teacher's courses in a pull-to-refresh list, with the teacher id and name taken from
 * the launching intent's extras. onCreate builds the list and its empty view, shows the loading
 * dialog and calls loadSketches, which sends a paged getOTMStuList request for that teacher to
 * CourseListCallback. loadCourseDyncList asks for current status of given courses, and
 * mergeSketchStatus copies such results onto beans already in sketches so the adapter redraws them
 * in place. A local broadcast receiver, a refresh listener, a retry listener and a handler are
 * built with this activity and share its package-visible fields such as refreshMode, needRefresh
 * and sketches.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncListReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.OTMScheduleReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.SketchListResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myfocusteachers.adapter.TeacherCourseAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * @Description: 老师开课列表页
 */
public class TeacherCouseListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleView;
    ListView listView;
    TeacherCourseAdapter adapter;
    PullToRefreshListView pullListView;
    private View emptyLayout;
    private long pageNo = 1;
    private HomePageModel homePageModel;
    /**
     * sketches is the list given to TeacherCourseAdapter; mergeSketchStatus edits its beans in
     * place.
     */
    List<SketchBean> sketches = new ArrayList<>();
    /**
     * refreshMode 1 means reload page 1; any other value asks for the page after pageIndex.
     */
    int refreshMode = 1;
    /**
     * When true, the next onResume reloads from page 1 and then clears the flag.
     */
    boolean needRefresh = false;
    private BroadcastReceiver refreshReceiver = new CourseListReceiver(this);
    /**
     * loadSketches resets this to 1 on a refresh and reads it to work out the next page.
     */
    int pageIndex = 1;
    private String teacherId;
    private String teacherName;

    /**
     * Registered through LocalBroadcastManager, so only in-process broadcasts for
     * REFRESH_COURSE_INTRODUCE_VIEW arrive, and onDestroy must unregister through the same
     * manager.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared right after the request is enqueued, so each time it is set it
        // triggers one reload.
        if (this.needRefresh) {
            refreshMode = 1;
            loadSketches();
            needRefresh = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys match those set by FocusTeacherClickListener; a missing teacherName is read as
        // null and shows as the text null in the title.
        teacherId = getIntent().getStringExtra("teacherId");
        teacherName = getIntent().getStringExtra("teacherName");
        this.setContentView(R.layout.setting_teacher_couse_list_layout);
        homePageModel = new HomePageModel(this);
        homePageModel.reportAlarm();
        this.backView = (LinearLayout) this.findViewById(R.id.backView);

        this.backView.setOnClickListener(this);
        this.titleView = (TextView) this.findViewById(R.id.actionbar_title);
        this.titleView.setText(teacherName + "的课程");
        pullListView = (PullToRefreshListView) this.findViewById(R.id.refreshlv_couse);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pullListView.getRefreshableView();
        adapter = new TeacherCourseAdapter(this, sketches, homePageModel);
        listView.setAdapter(adapter);

        emptyLayout = findViewById(R.id.data_empty_layout);
        // getEmptyView on the next line works only because setEmptyView has just run.
        listView.setEmptyView(emptyLayout);
        // hide by default
        listView.getEmptyView().setVisibility(View.GONE);
        // The result is ignored here; loadSketches checks the network again before it sends
        // anything.
        handleNoNetwork();

        pullListView.setOnRefreshListener(new CourseListRefreshListener(this));
        // The dialog is shown even when offline; in that case handleNoNetwork inside loadSketches
        // hides it again at once.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        loadSketches();
        registerRefreshReceiver();
    }

    final void loadSketches() {
        // page sent with the request; pageIndex itself is only reset here
        int requestPage = 1;
        if (!handleNoNetwork()) {
            // Worked case: a refresh sends page 1 and sets pageIndex to 1; a load-more with
            // pageIndex 1 sends page 2 and does not change pageIndex.
            if (refreshMode == 1) {
                pageIndex = 1;
            } else {
                requestPage = pageIndex + 1;
            }
            OTMScheduleReq scheduleReq = new OTMScheduleReq();
            scheduleReq.setPageNo(requestPage);
            scheduleReq.setPageSize(20);
            // Each request asks for 20 courses of this teacher, with isDync 2 and sortBy 0 as
            // fixed values.
            scheduleReq.setIsDync(2);
            scheduleReq.setSortBy(0);
            scheduleReq.setTeacherId(teacherId);
            BaseRequestT<OTMScheduleReq> header = new BaseRequestT<OTMScheduleReq>(ProjectConfig.REQUEST_STYLE, scheduleReq);
            Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMStuList(UserInfoHelper.getToken(), header);
            // The reply goes to CourseListCallback, which is built with this activity and the
            // call.
            call.enqueue(new CourseListCallback(this, this, call));
        }

    }

    /**
     * 获取最新的系列课或课程的状态
     *
     * @param sketches 基本信息
     */
    public void loadCourseDyncList(List<CourseDyncReq> sketches) {
        // Sends all the given CourseDyncReq items in one getCourseDyncList request, with the reply
        // going to TeacherCouseListCallback. Unlike loadSketches, this makes no network check
        // first.
        CourseDyncListReq dyncListReq = new CourseDyncListReq();
        dyncListReq.setItems(sketches);
        BaseRequestT<CourseDyncListReq> requestHeader = new BaseRequestT<CourseDyncListReq>(ProjectConfig.REQUEST_STYLE, dyncListReq);
        Call<ResponseT<SketchListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getCourseDyncList(UserInfoHelper.getToken(), requestHeader);
        call.enqueue(new TeacherCouseListCallback(this, this, call));
    }

    /**
     * For each new bean, every bean in sketches with an equal non-null sketchId gets its pay
     * count, order status, status, sale status and teachers copied over; title, price and times
     * are left as they were. New beans with no match are ignored, and all duplicates in sketches
     * are updated. The cost is the new list's size times the size of sketches.
     */
    final void mergeSketchStatus(List<SketchBean> newSketches) {

        for (SketchBean newSketch : newSketches) {
            for (SketchBean sketch : sketches) {
                // The null check is on the existing bean, so a bean in sketches with a null id
                // never matches.
                if (sketch.getSketchId() != null && sketch.getSketchId().equals(newSketch.getSketchId())) {
                    sketch.setPayCount(newSketch.getPayCount());
                    sketch.setOrderStatus(newSketch.getOrderStatus());
                    sketch.setStatus(newSketch.getStatus());
                    sketch.setSaleStatus(newSketch.getSaleStatus());
                    sketch.setTeachers(newSketch.getTeachers());
                }
            }
        }
        // A single notifyDataSetChanged after all copies redraws the rows, whose bindView reads
        // the updated status and pay count.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back view reports through reportLogin and then finishes.
        if (i == R.id.backView) {
            homePageModel.reportLogin();
            finish();
        }
    }

    /**
     * Returns true when offline, after it shows the retry view, hides the progress dialog and
     * posts message 1 to handler. When online it shows the preparing-courses message, removes the
     * click action and returns false.
     */
    private boolean handleNoNetwork() {
        if (!BaseApplication.getInstance().isNetworkAvailable()) {
            listView.getEmptyView().setVisibility(View.VISIBLE);
            hidenProgessDialog();
            // handler is set where it is declared, so it is ready when onCreate first reaches this
            // line.
            this.handler.sendEmptyMessage(1);
            ((TextView) this.emptyLayout.findViewById(R.id.data_empty_text)).setText(
                    R.string.data_empty_txt_no_network);
            ((ImageView) this.emptyLayout.findViewById(R.id.data_empty_image)).setImageResource(
                    R.drawable.data_empty_icon_no_network);
            this.emptyLayout.setOnClickListener(new ReloadClickListener(this));
            return true;
        } else {
            ((TextView) this.emptyLayout.findViewById(R.id.data_empty_text)).setText("老师正在努力准备课程...");
            ((ImageView) this.emptyLayout.findViewById(R.id.data_empty_image)).setImageResource(
                    R.drawable.data_empty_recommend_icon);
            this.emptyLayout.setOnClickListener(null);
            return false;
        }
    }
    Handler handler = new CourseListRefreshHandler(this);
    @Override
    public void onBackPressed() {
        // Here the superclass handling runs before reportLogin, whereas onClick reports first and
        // then calls finish.
        super.onBackPressed();
        homePageModel.reportLogin();
    }
}
