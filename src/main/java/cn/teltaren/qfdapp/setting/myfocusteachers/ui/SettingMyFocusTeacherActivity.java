/*
 * Shows the user's followed teachers in a pull-to-refresh list backed by FocusTeacherAdapter.
 * onCreate builds the list and its empty view, then loadData checks the network, picks the page
 * from refreshMode and sends a paged teafollow request whose reply goes to FocusTeacherCallback.
 * The refresh listener, item click listener, retry click listener, handler and broadcast receiver
 * are separate classes built with this activity, so they share its package-visible fields such as
 * refreshMode, teacherList and adapter. Leaving through the back arrow or the back key reports via
 * homePageModel before finishing.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.focusTea.FocusTeaReq;
import cn.teltaren.android.qtapplib.http.api.response.focusTea.FocusTeaResp;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myfocusteachers.adapter.FocusTeacherAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * @Description: 我关注的老师列表
 */
public class SettingMyFocusTeacherActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backArrow;
    private TextView titleView;

    // 网络
    private static final int MSG_NO_NETWORK = 49;
    /**
     * Shared empty view; handleNoNetwork switches its text, image and click handler between the
     * offline state and the no-followed-teachers state.
     */
    private View emptyLayout;
    ListView listView;
    FocusTeacherAdapter adapter;
    PullToRefreshListView pullListView;
    HomePageModel homePageModel;
    View footerView;
    /**
     * pageNo starts at 1; refreshMode 1 means reload from page 1, and any other value means load
     * the next page.
     */
    int pageSize = 20;
    private long pageNo = 1;
    int refreshMode = 1;
    List<FocusTeacherBean> focusTeachers = new ArrayList<>();
    /**
     * teacherList is the list given to FocusTeacherAdapter when it is built in initView2.
     */
    List<FocusTeacherBean> teacherList = new ArrayList<>();

    /**
     * Built with this activity; registered for ACTION_FOCUS_TEA in onResume and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new FocusTeacherReceiver(this);


    /**
     * Uses the activity's own registerReceiver rather than LocalBroadcastManager, filtered to the
     * follow-teacher action only.
     */
    public void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppConstants.ACTION_FOCUS_TEA);
        registerReceiver(refreshReceiver, intentFilter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_my_focus_teacher);
        // homePageModel must exist before initView2, because the adapter built there keeps it for
        // its click listeners.
        homePageModel = new HomePageModel(this);
        initView2();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerRefreshReceiver();

    }

    public void initView2() {
        this.backArrow = (ImageView) findViewById(R.id.back_arrow);
        this.titleView = (TextView) findViewById(R.id.actionbar_title);
        this.titleView.setText("我关注的老师");
        pullListView = (PullToRefreshListView) findViewById(R.id.setting_lv_my_focus_teacher);
        adapter = new FocusTeacherAdapter(this, teacherList,homePageModel);
        // Mode BOTH enables both pull-down and pull-up gestures; FocusTeacherRefreshListener
        // decides what each one does.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new FocusTeacherRefreshListener(this));
        pullListView.setOnItemClickListener(new FocusTeacherItemClickListener(this));
        listView = pullListView.getRefreshableView();
        LayoutInflater inflater = getLayoutInflater();
        footerView = (LinearLayout) inflater.inflate(R.layout.setting_focus_teacher_footer, null, false);
        listView.setAdapter(adapter);
        emptyLayout = findViewById(R.id.data_empty_layout);
        // getEmptyView on the next line returns this layout only because it was set here first.
        listView.setEmptyView(emptyLayout);
        // hide by default
        listView.getEmptyView().setVisibility(View.GONE);
        // handleNoNetwork runs here and again inside loadData; while offline, both calls show the
        // retry view.
        handleNoNetwork();
        loadData();

    }

    public void initListener() {
        backArrow.setOnClickListener(this);
    }

    /**
     * @desc 加载老师列表数据
     */
    final void loadData() {
        // Nothing is sent while offline; by then handleNoNetwork has already shown the retry view.
        if (!handleNoNetwork()) {
            String token = UserInfoHelper.getToken();
            // Worked case: starting from page 1, two load-more calls send pages 2 and then 3, and
            // a refresh sends page 1 again. pageNo is changed before the request is sent.
            if (refreshMode == 1) {
                pageNo = 1;
            } else {
                pageNo++;
            }
            FocusTeaReq focusTeaReq = new FocusTeaReq();
            focusTeaReq.setPageNo(pageNo);
            focusTeaReq.setPageSize(pageSize);
            // Role and uid are read from the stored user info, so that info must be present when
            // this runs.
            focusTeaReq.setRole(UserInfoHelper.getUserInfo().getRole());
            focusTeaReq.setUid(UserInfoHelper.getUserInfo().getUid());
            BaseRequestT<FocusTeaReq> header = new BaseRequestT<FocusTeaReq>(ProjectConfig.REQUEST_STYLE, focusTeaReq);
            Call<ResponseT<FocusTeaResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).teafollow(
                    token, header);
            // The progress dialog is shown only on the online path, once the request has been
            // built.
            showProgessDialog(R.string.common_note, R.string.common_loading);
            call.enqueue(new FocusTeacherCallback(this, this, call));
        }

    }

    /**
     * Returns true when offline, after it shows the empty view with the offline text and image,
     * hides the progress dialog, posts MSG_NO_NETWORK to handler and makes the empty view a retry
     * button. When online it resets the empty view to the no-followed-teachers message, removes
     * its click action and returns false.
     */
    private boolean handleNoNetwork() {
        if (!BaseApplication.getInstance().isNetworkAvailable()) {
            listView.getEmptyView().setVisibility(View.VISIBLE);
            hidenProgessDialog();
            // handler is set where it is declared, so it is ready before onCreate first reaches
            // this line.
            handler.sendEmptyMessage(SettingMyFocusTeacherActivity.MSG_NO_NETWORK);
            ((TextView) this.emptyLayout.findViewById(R.id.data_empty_text)).setText(
                    R.string.data_empty_txt_no_network);
            ((ImageView) this.emptyLayout.findViewById(R.id.data_empty_image)).setImageResource(
                    R.drawable.data_empty_icon_no_network);
            this.emptyLayout.setOnClickListener(new FocusTeacherRefreshClickListener(this));
            return true;
        } else {
            ((TextView) this.emptyLayout.findViewById(R.id.data_empty_text)).setText("你还没有关注的老师哦~");
            ((ImageView) this.emptyLayout.findViewById(R.id.data_empty_image)).setImageResource(R.drawable.data_empty_icon);
            this.emptyLayout.setOnClickListener(null);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_arrow) {
            // The back arrow and the back key both report through reportMessage before finishing.
            homePageModel.reportMessage();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish alone closes the screen once the report is
        // made.
        homePageModel.reportMessage();
        finish();
    }

    Handler handler = new FocusTeacherHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver that onResume registered.
        unregisterReceiver(refreshReceiver);
        finish();
    }
}
