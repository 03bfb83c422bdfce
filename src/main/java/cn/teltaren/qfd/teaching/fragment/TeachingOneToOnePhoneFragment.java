/*
 * Runs a phone classroom screen for a course: it checks the device, logs in, loads class time, the
 * mute list and coursewares, joins a conference, and shows course pages under a doodle canvas with
 * chat, notices and quizzes. onCreateView builds the views and controllers and calls
 * checkDeviceStatus. LoginManager then calls loginOk, which runs initData. Once coursewares are
 * loaded, loadCaptureCourseWares calls initAfterCoursewares, which wires listeners and connects
 * the classroom, and onJoinSuccess turns on drawing and sends any queued picture. Conference, chat
 * and quiz callbacks update the shared onlineState (an OlineBean) and the views, while rotation
 * swaps layouts through onConfigurationChanged and the static orientationMode.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.cache.CourseUrlCache;
import cn.teltaren.android.qtapplib.conference.listener.ConfJoinListener;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.justalk.DoodleConfig;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.model.Callbacks.ChatCallback;
import cn.teltaren.android.qtapplib.model.Callbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.account.QuizManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ChatSendClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.MessagQuenView;
import cn.teltaren.android.qtapplib.view.SelectPicPopupWindow;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyCreatNoticehoneActivity;
import cn.teltaren.qfd.teaching.activity.TeachingOneToManyMemberPhoneActivity;
import cn.teltaren.qfd.teaching.adapter.ChatMessageAdapter;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.chat.NoticeListener;
import cn.teltaren.qfd.teaching.chat.MessageDispatcher;
import cn.teltaren.qfd.teaching.playback.AssistantController;
import cn.teltaren.qfd.teaching.playback.ConferenceController;
import cn.teltaren.qfd.teaching.listener.TeachingOtmPhoneOnPageChangeListener;
import cn.teltaren.qfd.teaching.model.CourseDataMapper;
import cn.teltaren.qfd.teaching.utils.TeachingMessageViewFactory;
import cn.teltaren.qfd.teaching.view.AudioViewReleaser;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.teltaren.qfd.teaching.view.GroupChatPanelView;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.OnlineNoticeView;
import cn.teltaren.qfd.teaching.view.OtoSidebarPhoneView;
import cn.teltaren.qfd.teaching.view.PlaybackViewReleaser;
import cn.teltaren.qfd.teaching.view.QuizPieView;
import cn.teltaren.qfd.teaching.view.QuizResultView;
import cn.teltaren.qfd.teaching.view.ToolsView;
import cn.teltaren.qfd.teaching.view.WaitingView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The fragment implements every conference, member, quiz, chat, user-uri and entry-view callback
 * itself, so each listener passed `this` calls straight back into the methods below, usually on
 * shared state held in onlineState.
 */
public class TeachingOneToOnePhoneFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        ConfJoinListener, ConfMemberListener, QuizManager.QuizListener, ConfCallbacks.ConfEventListener, ChatCallback,
        UserUriCallback, BaseFragment.CommonInitMethod, NoticeListener.ChatEventListener,
        EnterClassroomView.EnterClassroomListener {
    private static final int MODE_NONE = 0;
    /**
     * MOVE and ZOOM are the values kept in onlineState's action mode: onTouch sets MOVE when a
     * one-finger stroke starts, onSecondPointerDown sets ZOOM when a second finger lands, and 0
     * marks no gesture.
     */
    private static final int MOVE = 1;
    private static final int ZOOM = 2;
    /**
     * These match the page types handled by showTypeView and onPeerStatusUpdated; types 1 and 2
     * (course and assistant pages) appear there as plain literals.
     */
    private static final int TYPE_DRAFT = 3;
    private static final int TYPE_CAPTURE = 4;
    private static final int MAX_CAPTURES = 20;
    public static final String TEACHING_PATH_PREFIX = "teachingOneToMany/";
    public TextView backView;
    private FragmentHandler innerHandler;
    private CanvasSetupTask canvasTask;
    /**
     * Static, so every instance shares it: onCreate sets 1 (portrait), onConfigurationChanged sets
     * 0 for landscape and 1 for portrait, and releaseTimers resets it to -1.
     * onConfigurationChanged returns early when the new orientation already matches this value,
     * and onClick reads it to decide whether the landscape chat panel needs the typed text.
     */
    public static int orientationMode = -1;
    HackyViewPager viewPager;
    private RelativeLayout courseArea;
    LinearLayout loadingLayout;
    ConferenceController sessionManager;
    AssistantController canvasController;
    private MessageDispatcher messageSender;
    CourseViewPagerAdapter courseAdapter;
    /**
     * loadIntentData starts this as an empty bean and replaces it with the "courseBean" extra when
     * present, so later course.getCourseId() calls have an object even without that extra.
     */
    Course1V1Bean course;
    private uk.co.senab.photoview.d photoAttacher;
    PullToRefreshListView pullRefreshList;
    ListView chatListView;
    ToolsView toolbarView;
    ChatMessageAdapter chatAdapter;
    boolean isPaused = false;
    private RelativeLayout rootLayout;
    private Uploader uploader;
    private SelectPicPopupWindow picPopup;
    private RelativeLayout topLayout;
    private RelativeLayout statisticsLayout;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private LayoutInflater inflater;
    private View headView;
    KJChatKeyboard chatKeyboard;
    TextView msgTipView;
    private TextView createNoticeBtn;
    /**
     * startTimeMillis is the base time that checkLessonTiming and startLessonTimer measure
     * against; for actualStartMillis and actualEndMillis, 0 means the lesson has not started or
     * has not ended.
     */
    long startTimeMillis = 0L;
    long actualStartMillis = 0L;
    long actualEndMillis = 0L;
    long remainingSeconds = 0L;

    private TextView countdownView;

    private TextView startLessonView;
    /**
     * Each runnable is posted to the handler beside it (scheduleCountdown and startLessonTimer),
     * and releaseTimers removes both from their handlers.
     */
    Runnable timeUpdater = new LessonCountdownRunnable(this);
    Handler timeHandler = new OneToOnePhoneLessonCountdownHandler(this);
    Runnable countdownTask = new ClassEndCountdownRunnable(this);
    Handler countdownHandler = new ClassEndHandler(this);
    private TextView memberCountView;
    private TextView landscapeBtn;
    private ImageView portraitIcon;
    private TextView draftText;
    private LinearLayout memberLayout;
    private OnlineNoticeView noticeView;
    /**
     * Backs the ChatMessageAdapter built in setAdapter; onMessages appends incoming messages to
     * it.
     */
    LinkedList<MessageBean> messageList = new LinkedList<MessageBean>();
    private OrientationEventListener orientationListener;
    int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;
    /**
     * Set when a user below level 3 taps the notice button. onMessage or onFinish then clears it,
     * so the "no notice" toast appears only in answer to that tap.
     */
    private Boolean noticePending = false;
    private ChatSendClickUtils sendClickUtils;
    /**
     * Shared state object handed to the controllers, views and adapters. Page maps, current page,
     * lesson state and gesture state all live here.
     */
    OlineBean onlineState = new OlineBean();
    Activity activity;

    /** Shows the selected page once the canvas has been resized after a configuration change. */
    private class FragmentHandler extends Handler {
        private WeakReference<TeachingOneToOnePhoneFragment> currentRef;

        FragmentHandler(TeachingOneToOnePhoneFragment fragment) {
            this.currentRef = new WeakReference<TeachingOneToOnePhoneFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is used. selectPage posts it with the page number boxed in obj while a
            // configuration change is still in progress.
            switch (msg.what) {
                case 1:
                    int page = (Integer) msg.obj;
                    canvasController.showPage(page, true);
                    break;
            }
        }
    }

    /**
     * Set to the ttl given with each batch in onMessages.
     */
    private long lastLoadTime = 0L;
    int tipState = 0;
    /**
     * Shown values: onMessages moves 0 to 1 when the list is not showing its end, sendChatMessage
     * sets 2 after sending, and tapping the new-message tip sets 3.
     */
    int scrollState = 0;
    /**
     * User id to value: loadMuteList fills it with roles from the database, onPair adds 0 for a
     * user muted by command "5", and "6" removes the user.
     */
    private HashMap<String, Integer> muteMap = new HashMap();
    private boolean configChanged = false;
    /**
     * Receives the Uploader's progress and result for pictures sent by uploadPicture.
     */
    HttpHandler uploadHandler = new UploadImageHandler(this);
    private RelativeLayout msgQuenLayout;

    private String stateText;
    private int cachedState;
    private int cachedIndex;
    private int cachedCount;
    private String[] faceFiles;
    private MessagQuenView messageQuenView;
    private WaitingView courseOverlay;
    OtoSidebarPhoneView lessonStateView;
    private Button backButton;

    private RelativeLayout headerLayout;
    RelativeLayout verticalOnlyLayout;
    View teacherDiscussLayout;

    DoodleView doodleView;

    /**
     * Stays false until onJoinSuccess. Until then, picked pictures wait in pendingImagePath
     * instead of being uploaded.
     */
    private boolean readyForImage = false;
    /**
     * Guards pendingImagePath and readyForImage together, so a pick cannot slip between the
     * readiness check and the hand-off in onJoinSuccess.
     */
    private final byte[] sendLock = new byte[0];

    public TeachingOneToOnePhoneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity is set in onAttach(Activity), which the framework calls before onCreate. The
        // width and height read here are the sizes at creation, and the layout code later uses
        // them for both orientations.
        WindowManager mWinMgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.screenWidth = mWinMgr.getDefaultDisplay().getWidth();
        this.screenHeight = mWinMgr.getDefaultDisplay().getHeight();
        this.statusBarHeight = ScreenUtils.getStatusHeight(this.getActivity());
        orientationMode = 1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initView, which inflates the chat list header with it.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teaching_oto_phone_fragment_layout, null);
        // The order matters: course must be loaded before the manager is bound to its id, and
        // initView must create statusView before checkDeviceStatus uses it.
        this.loadIntentData();
        conferenceManager = ModelFactory.getManager(context);
        DataRepoBean dataRepo = new DataRepoBean(course.getCourseId());
        conferenceManager.bindCourse(context, dataRepo);
        this.initView(view);
        // The portrait course area uses a 4:3 ratio of the screen width; for example, a width of
        // 1080 gives a height of 810.
        setCourseAreaHeight(screenWidth * 3 / 4);
        this.setAdapter();
        this.initChatInput();
        // This starts the entry checks and login. The dispatcher, conference controller and canvas
        // controller are created right after it, before any courseware loading begins.
        checkDeviceStatus();
        this.messageSender = new MessageDispatcher(conferenceManager, this);
        this.sessionManager = new ConferenceController(context, conferenceManager, this);
        this.canvasController = new AssistantController(conferenceManager, doodleView, onlineState, this, null);
        this.courseOverlay = new WaitingView(this.courseArea, new CourseDataMapper().map(course), onlineState);
        this.toolbarView = new ToolsView(topLayout, canvasController);
        toolbarView.setClickListener(this);
        backView.setOnClickListener(this);
        TeachMainActivity.setCurrentFragment(this);
        this.innerHandler = new FragmentHandler(this);
        // Posted so MatchHeightRunnable runs only after the root layout has been measured.
        rootLayout.post(new MatchHeightRunnable(this));
        // Created last. updateCourseAreaLandscape sets its sidebar width, so it must exist before
        // any rotation to landscape.
        lessonStateView = new OtoSidebarPhoneView(topLayout, onlineState, 0);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The static flag makes selectPage delay page drawing until onJoinSuccess clears it.
        // configChanged records the same event for this instance.
        AppConstants.isconfigchange = true;
        configChanged = true;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (orientationMode == 0) {
                return;
            }
            orientationMode = 0;
            portraitIcon.setVisibility(View.GONE);
            teacherDiscussLayout.setVisibility(View.GONE);
            verticalOnlyLayout.setVisibility(View.GONE);
            updateCourseAreaLandscape();
            // The landscape chat panel is created the first time it is needed. Landscape attaches
            // it to topLayout, while a first portrait change attaches it to rootLayout.
            if (landscapeView == null) {
                landscapeView = new GroupChatPanelView(topLayout, screenWidth, screenHeight, this);
            }
            showChatInputMode();
            landscapeView.show();
            DebugUtils.d("hxd", "ORIENTATION_LANDSCAPE");
        } else {
            if (orientationMode == 1) {
                return;
            }
            // SYSTEM_UI_FLAG_VISIBLE is only available from API 16, so the system bars are
            // restored only on those devices.
            if (Build.VERSION.SDK_INT >= 16) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            orientationMode = 1;
            portraitIcon.setVisibility(View.GONE);
            teacherDiscussLayout.setVisibility(View.VISIBLE);
            verticalOnlyLayout.setVisibility(View.VISIBLE);
            setCourseAreaHeight((screenWidth * 3 / 4));
            courseArea.setPadding(0, 0, 0, 0);
            if (landscapeView == null) {
                landscapeView = new GroupChatPanelView(rootLayout, screenWidth, screenHeight, this);
            }
            landscapeView.hide();
            hideChatInput();
            DebugUtils.d("hxd", "ORIENTATION_PORTRAIT");
        }
        // An earlier re-measure that has not finished is cancelled, so only the newest task
        // resizes the canvas after a run of quick rotations.
        if ((canvasTask != null) && (canvasTask.getStatus() != AsyncTask.Status.FINISHED)) {
            canvasTask.cancel(true);
        }
        canvasTask = new CanvasSetupTask();
        canvasTask.execute(new Void[0]);
        super.onConfigurationChanged(newConfig);
    }

    void setCourseAreaHeight(int height) {
        // The course area fills the full screen width with no side margins; the height is chosen
        // by the caller.
        RelativeLayout.LayoutParams packageParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        packageParams.height = height;
        packageParams.width = this.screenWidth;
        packageParams.leftMargin = 0;
        packageParams.rightMargin = 0;
        DebugUtils.printLogE("h:" + packageParams.height + " width:" + packageParams.width);
        courseArea.setLayoutParams(packageParams);
    }

    /**
     * Sizes the landscape course area at 4:3 and centres it with equal side margins, which the
     * sidebar then fills. Integer example: a screenWidth of 1080, a status bar of 72 and a
     * screenHeight of 1920 give a width of 1008 * 4 / 3 = 1344 and a gap of (1920 - 1344) / 2 =
     * 288 on each side.
     */
    public void updateCourseAreaLandscape() {
        int width = (this.screenWidth - this.statusBarHeight) * 4 / 3;
        RelativeLayout.LayoutParams packageParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        packageParams.height = this.screenHeight;
        packageParams.width = width;
        int gap = (this.screenHeight - width) / 2;
        packageParams.leftMargin = gap;
        packageParams.rightMargin = gap;
        lessonStateView.setSidebarWidth(gap);
        DebugUtils.printLogE(
                "updateCourseAreaLandspace h:" + packageParams.height + " width:" + packageParams.width + "mScreenHeight = " + this.screenHeight);
        courseArea.setLayoutParams(packageParams);
    }

    /**
     * Same 4:3 landscape size as updateCourseAreaLandscape, but with no side margins and no change
     * to the sidebar width.
     */
    public void resetCourseAreaLandscape() {
        int width = (this.screenWidth - this.statusBarHeight) * 4 / 3;
        RelativeLayout.LayoutParams packageParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        packageParams.height = this.screenHeight;
        packageParams.width = width;
        packageParams.leftMargin = 0;
        packageParams.rightMargin = 0;
        DebugUtils.printLogE(
                "updateCourseAreaLandspace h:" + packageParams.height + " width:" + packageParams.width + "mScreenHeight = " + this.screenHeight);
        courseArea.setLayoutParams(packageParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        doodleView.release();
        CourseUrlCache.clear();
        this.releaseTimers();
        if (classroomManager != null) {
            classroomManager.release();
        }
        ConferenceController.initEngine();
        this.sessionManager.releaseSession();
        this.canvasController.release();
        LoginManager.clearCallback();
        ModelFactory.releaseManager(context);
        this.statusView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        viewPager.postInvalidate();
        this.courseAdapter.notifyDataSetChanged();
        // Paired with onPause: the conference session runs only while the fragment is in the
        // foreground, and isPaused records which state it is in.
        sessionManager.startSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        sessionManager.stopSession();
    }

    private final int ACTION_DO_HIDE = 1;

    /**
     * FadeOutHandler receives the view to hide in msg.obj, sent 3000 ms later by
     * showTitleTemporarily.
     */
    private Handler hideHandler = new FadeOutHandler(this);

    @Override
    public void initView(View view) {
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
        this.topLayout = (RelativeLayout) view.findViewById(R.id.rlMainTop);
        this.statisticsLayout = (RelativeLayout) view.findViewById(R.id.rlTestStatistics);
        this.createNoticeBtn = (TextView) view.findViewById(R.id.creat_notice_btn);
        this.msgTipView = (TextView) view.findViewById(R.id.msg_tip_phone);
        this.teacherDiscussLayout = view.findViewById(R.id.teacher_oline_disuss_layout);
        this.verticalOnlyLayout = (RelativeLayout) view.findViewById(R.id.teacher_oline_vertical_only);
        this.doodleView = (DoodleView) view.findViewById(R.id.dv);
        this.viewPager = (HackyViewPager) view.findViewById(R.id.dfvpCourse);
        this.headerLayout = (RelativeLayout) view.findViewById(R.id.rlHeader);
        this.portraitIcon = (ImageView) view.findViewById(R.id.ivOrientationPortrait);
        this.landscapeBtn = (TextView) view.findViewById(R.id.tvOrientationLandscape);
        this.backView = (TextView) view.findViewById(R.id.tvBack);
        this.draftText = (TextView) view.findViewById(R.id.tvDraftText);
        this.chatKeyboard = (KJChatKeyboard) view.findViewById(R.id.chat_msg_input_box);
        this.pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.chat_listview);
        this.countdownView = (TextView) view.findViewById(R.id.tvTimeBeforeLesson);
        this.startLessonView = (TextView) view.findViewById(R.id.tvStartLesson);
        this.memberLayout = (LinearLayout) view.findViewById(R.id.llMember);
        this.chatListView = pullRefreshList.getRefreshableView();
        this.memberCountView = (TextView) view.findViewById(R.id.tvMemberCount);
        this.titleView = (TextView) view.findViewById(R.id.tvTitle);
        this.loadingLayout = (LinearLayout) view.findViewById(R.id.llCourseWareLoading);
        this.courseArea = (RelativeLayout) view.findViewById(R.id.rlCourseArea);
        teacherDiscussLayout.setVisibility(View.VISIBLE);
        this.chatKeyboard.getFaceBtn().setBackgroundResource(R.drawable.icon_face_phone_normal);
        this.portraitIcon.setVisibility(View.GONE);
        if (this.course != null) {
            if (this.course.getTitle() != null) {
                this.titleView.setText(this.course.getTitle());
            }
        }
        this.noticeView = new OnlineNoticeView(this.verticalOnlyLayout, onlineState);
        // The header is added here, before setAdapter attaches the chat adapter, because older
        // ListView versions accept header views only before an adapter is set.
        headView = this.inflater.inflate(R.layout.chat_list_head_view, this.chatListView, false);
        this.chatListView.addHeaderView(headView);
        // The mute status is stored per course. A missing or empty value is written back as 1, and
        // "3" blocks the chat keyboard; onUserUri applies the same default.
        String status = AccountPreferences.getInstance().getMuteStatus(this.course.getCourseId());

        if (status == null || status.equals("")) {
            status = "1";
            AccountPreferences.getInstance().setMuteStatus(this.course.getCourseId(), 1);
        }
        if (status.equals("3")) {
            this.chatKeyboard.setMuted(true);
        }

        LoginManager.setCallback(this);

        // statusView is the entry progress view that checkDeviceStatus, the login callbacks and
        // the conference callbacks report into.
        this.statusView = new EnterClassroomView(this.activity, this.rootLayout, this);
        this.backButton = (Button) view.findViewById(R.id.btnBack);
        this.titleLayout = (RelativeLayout) view.findViewById(R.id.rlTitle);
        this.messageQuenView = (MessagQuenView) view.findViewById(R.id.msgQuenView);
        this.msgQuenLayout = (RelativeLayout) view.findViewById(R.id.msgQuenView_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgQuenLayout.getLayoutParams();
        // The message queue area is 60% of the screen width high; for example, a width of 1080
        // gives 648.
        params.height = (int) (this.screenWidth * 0.6);
        msgQuenLayout.setLayoutParams(params);
        createNoticeBtn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Entry progress moves through 25 in checkDeviceStatus, 50 in loginOk, 85 here and 100 in
        // onJoinSuccess, each step paired with a step label.
        this.statusView.setTargetProgress(170 / 2);
        this.statusView.showConnectStep(EnterClassroomView.ConnectStep.three);
        // The courseware cache folder is kept per account and per course id, so different courses
        // never share cached pages.
        TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir() + "teachingOneToManyCourseWares"
                + "/" + this.course.getCourseId() + "/";

        ImageUtil.initImageCache();
        onlineState.setCoursePictureDbHelper(new CoursePictureDbHelper());
        onlineState.setLastPageDbHelper(new LastPageDbHelper());
        this.loadClassTime();
        this.loadMuteList();
        // The manager is stopped before the result and state callbacks are attached and the course
        // reply is requested, so the replies arrive at this fragment's onMessage and onFinish.
        this.conferenceManager.stop();
        this.conferenceManager.setResultCallback(this);
        this.conferenceManager.setStateListener(this);
        this.conferenceManager.loadCourseReply(this.context, this);
        // Created only after login. onDestroy checks for null, but requestSession and onJoinSuccess
        // do not.
        this.classroomManager = new QuizManager(this.course.getCourseId(), this);
    }

    @Override
    public void setAdapter() {
        this.onlineState.setPreViewListAdapter(new PreViewListAdapter(this.context));
        this.onlineState.getPreViewListAdapter().setCourseid(this.course.getCourseId());
        // The pager starts on the course URL map. showTypeView later swaps the adapter between the
        // course, assistant, draft and capture maps.
        this.courseAdapter = new CourseViewPagerAdapter(this.context, this.onlineState.getCourseUrls(), null, this.doodleView, this.screenWidth, this.viewPager);
        this.courseAdapter.setCourseId(this.course.getCourseId());
        this.viewPager.setAdapter(this.courseAdapter);
        this.chatAdapter = new ChatMessageAdapter(this.getActivity(), this.messageList, this.createChatListCallback());
        this.chatListView.setAdapter(this.chatAdapter);
    }

    @Override
    public void setListener() {
        this.doodleView.setOnClickListener(this);
        this.memberLayout.setOnClickListener(this);
        this.portraitIcon.setOnClickListener(this);
        this.landscapeBtn.setOnClickListener(this);
        this.msgTipView.setOnClickListener(this);
        this.createNoticeBtn.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.topLayout.setOnClickListener(this);
        this.viewPager.addOnPageChangeListener(new TeachingOtmPhoneOnPageChangeListener(doodleView, viewPager));
        this.pullRefreshList.setOnScrollListener(new MessageListScrollListener(this));
        this.pullRefreshList.setOnScrollToLastCallBackListener(new OneToOnePhoneScrollToLastListener(this));
        this.pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        this.pullRefreshList.setOnRefreshListener(new HistoryRefreshListener(this));
    }

    private void showMuteDialog(ConfUserUri member, String memberId) {
        // Level 3 members and roleid 1 members cannot be muted and get only a toast. For anyone
        // else, the dialog title depends on whether muteStatus is 1 (release) or not (mute), and
        // MuteUserClickListener acts on the choice.
        if (3 == member.level || 1 == member.roleid) {
            ToastUtils.showLongToast(context, context.getResources().getString(R.string.mute_authorization_tip));
        } else {
            String title = null;
            title = 1 == member.muteStatus ? "确定解除禁言:" + member.username : "确定禁言:" + member.username;
            AlertDialogUtil.showAlertDialog(activity, null,
                    title, "取消", "确定", null, new MuteUserClickListener(this, member));
        }
    }

    private void loadIntentData() {
        // Each extra is optional: a missing stepStatus, courseBean or classroomId leaves the
        // existing default in place.
        course = new Course1V1Bean();
        Intent intent = activity.getIntent();
        if (intent.hasExtra("stepStatus"))
            onlineState.setStepStatus(intent.getIntExtra("stepStatus", 0));
        if (intent.hasExtra("courseBean"))
            course = intent.getParcelableExtra("courseBean");
        if (intent.hasExtra("classroomId"))
            onlineState.setClassroomId(intent.getStringExtra("classroomId"));
    }

    private OnItemActionListener createChatListCallback() {
        return new ChatItemListener(this);
    }

    @Override
    public void onMessages(List<MessageBean> messages, long ttl) {
        this.lastLoadTime = ttl;
        // If the list is not scrolled to its end and no state was set yet, scrollState becomes 1.
        if ((this.pullRefreshList.getRefreshableView().getLastVisiblePosition() < this.messageList.size()) && this.scrollState == 0) {
            this.scrollState = 1;
        }
        // Drops the first incoming message when its receive time equals that of the last stored
        // message, so an overlapping batch does not repeat it. Only that one pair is compared, and
        // the caller's list is changed in place.
        if (messages != null && messages.size() > 0) {
            String time = messages.get(0).getRecDt();
            if (this.messageList.size() > 0) {
                int pos = this.messageList.size() - 1 >= 0 ? this.messageList.size() - 1 : 0;
                if (this.messageList.get(pos).getRecDt().equals(time)) {
                    messages.remove(0);
                }
            }
            this.messageList.addAll(messages);
            for (MessageBean m : messages) {
                addMessageView(m);
            }
        }
    }

    private void addMessageView(MessageBean m) {
        // The factory can return null for a message it has no view for; such messages stay in
        // messageList but are not added to the on-screen queue.
        View messageView = TeachingMessageViewFactory.create(this.context, m);
        if (messageView != null) {
            this.messageQuenView.addNewView(messageView);
        }
    }

    @Override
    public void onPair(String cmd, String tk) {
        if (tk.equals("3")) {
            onlineState.setNoticeClose(false);
            this.noticeView.setNotice(cmd);
            this.noticeView.show();
        } else if (tk.equals("5")) {
            if (cmd.equals("isAll")) {
                this.chatKeyboard.setMuted(true);
                chatKeyboard.hideLayout();
                chatKeyboard.hideSoftInput(getActivity());
            } else {
                this.muteMap.put(cmd, 0);
            }
        } else if (tk.equals("6")) {
            if (cmd.equals("isAll")) {
                this.chatKeyboard.setMuted(false);
            } else {
                this.muteMap.remove(cmd);
            }
        }
    }

    @Override
    public void onText(String result) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!this.canvasController.isEnabled()) {
            doodleView.performClick();
        } else {
            DoodleConfig.fillEnabled = true;
            DoodleConfig.clearPending = true;
            DebugUtils.d("hxd", "IS_SEND:" + DoodleConfig.clearPending);
            // A second pointer at any point marks the gesture as two-finger, which stops moveDraw
            // until ACTION_UP, ACTION_POINTER_UP or ACTION_CANCEL clears it.
            if (event.getPointerCount() >= 2) {
                onlineState.setDoubleTouch(true);
            }
            // Masking strips the pointer index bits so that ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    DebugUtils.d("hxd", "ACTION_DOWN:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = true;
                    onlineState.setMotionEvent(event);
                    onlineState.setAction_mode(MOVE);
                    canvasController.startDraw(event, this.onlineState.getCurPage());
                    break;
                case MotionEvent.ACTION_MOVE:
                    DebugUtils.d("hxd", "ACTION_MOVE:" + event.getPointerCount());
                    if (!onlineState.ismDoubleTouch()) {
                        canvasController.moveDraw(event, this.onlineState.getCurPage());
                    }
                    break;
                // handleTouchRelease decides whether the gesture was a stroke, which ends the
                // drawing, or a tap, which becomes a click.
                case MotionEvent.ACTION_UP:
                    DebugUtils.d("hxd", "ACTION_UP:" + event.getPointerCount());
                    handleTouchRelease(event, this.onlineState.getCurPage());
                    AppConstants.ismovedoodleview = false;
                    onlineState.setDoubleTouch(false);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    DebugUtils.d("hxd", "ACTION_POINTER_DOWN:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = true;
                    onlineState.setDoubleTouch(true);
                    onSecondPointerDown(event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    DebugUtils.d("hxd", "ACTION_POINTER_UP:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    onlineState.setDoubleTouch(false);
                    onSecondPointerUp(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    DebugUtils.d("hxd", "ACTION_CANCEL:" + event.getPointerCount());
                    AppConstants.ismovedoodleview = false;
                    handleTouchRelease(event, this.onlineState.getCurPage());
                    onlineState.setDoubleTouch(false);
                    break;
            }

        }
        return true;
    }

    private void onSecondPointerDown(MotionEvent event) {
        // Only a change from one to exactly two pointers starts a zoom. The y position is stored
        // as the drag origin in either case.
        event.getX();
        float y = event.getY();
        if (event.getPointerCount() == 2) {
            canvasController.startZoom(event, this.onlineState.getCurPage());
            onlineState.setAction_mode(ZOOM);
        }
        onlineState.setDragY(y);
    }

    private void onSecondPointerUp(MotionEvent paramMotionEvent) {
        paramMotionEvent.getX();
        float currentY = paramMotionEvent.getY();
        // The zoom ends only while the mode is still ZOOM with two pointers down; the mode and
        // drag origin then return to 0.
        if ((onlineState.getAction_mode() == ZOOM)
                && (paramMotionEvent.getPointerCount() == 2)) {
            float releasedOffset = currentY - onlineState.getDragY();
            onlineState.setAction_mode(0);
            onlineState.setDragY(0.0F);
        }

    }

    private void handleTouchRelease(MotionEvent paramMotionEvent, int page) {
        // Counts as moved when x differs from the start by more than 1 pixel, or y less the doodle
        // view's offset differs by more than 1. For example, start (100, 200), offsetY 50 and
        // release (100.5, 250.8) give dy = 0.8, so the gesture is a tap and becomes performClick.
        // A moved MOVE gesture ends the stroke.
        boolean isMoved = false;
        DoodleConfig.clearPending = false;
        DebugUtils.d("hxd", "IS_SEND:" + DoodleConfig.clearPending);
        doodleView.onTouchRelease(paramMotionEvent);
        float x = paramMotionEvent.getX();
        float y = paramMotionEvent.getY();
        if ((Math.abs(x - onlineState.getStartX()) > 1.0F) || (Math.abs(y - this.doodleView.getOffsetY() - onlineState.getStartY()) > 1.0F)) {
            isMoved = true;
        }
        if ((onlineState.getAction_mode() == MOVE) && (isMoved)) {
            canvasController.endDraw();
        }
        if (!isMoved) {
            doodleView.performClick();
        }
    }

    private void initChatInput() {
        this.sendClickUtils = new ChatSendClickUtils();
        // InputPanelListener connects the keyboard's send and panel actions back to this fragment.
        this.chatKeyboard.setOnOperationListener(new InputPanelListener(this));

        List<String> emptyList = new ArrayList<String>();
        File rootDir = new File("");
        File[] files;
        if (rootDir.isDirectory()) {
            files = rootDir.listFiles();
            for (File file : files) {
                if (!file.isHidden()) {
                    emptyList.add(file.getAbsolutePath());
                }
            }
        }
        this.chatKeyboard.setFaceData(emptyList);
        // Touching the chat list closes the input panel through HideInputOnTouchListener.
        this.chatListView.setOnTouchListener(this.createTouchListener());
    }

    private View.OnTouchListener createTouchListener() {
        return new HideInputOnTouchListener(this);
    }

    /**
     * Command codes match onPair: "6" releases a user muted with status 1, and "5" mutes.
     */
    void toggleMute(ConfUserUri member, String memberId) {
        if (1 == member.muteStatus) {
            this.sendMuteMessage(memberId, "6");
        } else {
            this.sendMuteMessage(memberId, "5");
        }
    }

    private void sendMuteMessage(String userId, String muteStatus) {
        // userId is either a member id or one of the targets "isAll" and "sync" used by onUserUri;
        // muteStatus is the command code onPair reads.
        this.messageSender.sendCommand(userId, muteStatus);
    }

    int testMsgCount = 0;

    boolean testMode = false;

    public void sendChatMessage() {
        // Sends are throttled by ChatSendClickUtils unless DEBUG_MODE is on. Test mode replaces
        // the text with a numbered message and keeps the edit box filled so it can repeat. Empty
        // text only shows a toast, and after a send scrollState becomes 2.
        if (ProjectConfig.DEBUG_MODE || !this.sendClickUtils.isFastSendClick()) {
            String msg = this.chatKeyboard.getEditTextBox().getText().toString();
            if (testMode) {
                msg = "测试消息: 消息id" + testMsgCount++;
            }
            if (TextUtils.isEmpty(msg)) {
                Toast.makeText(getActivity(), getString(R.string.chat_send_char_empty_tip), Toast.LENGTH_SHORT)
                        .show();
            } else {
                this.messageSender.sendMessage(msg);
                this.scrollState = 2;
                if (!testMode) {
                    this.chatKeyboard.getEditTextBox().setText("");
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.chat_send_too_fast_tip), Toast.LENGTH_SHORT).show();
        }
    }

    private void enableTestMode() {
        this.testMode = true;
        this.postTestMessage();
    }

    private void disableTestMode() {
        this.testMode = false;
        this.testMsgCount = 0;
    }

    private void postTestMessage() {
        ThreadPoolManager.postLongTask(new OneToOnePhoneRefreshLoopTask(this, "createTestMsg"));
    }

    private final void startOrientationListener() {
        this.orientationListener = new OrientationChangeListener(this, this.getActivity());
        this.orientationListener.enable();
    }

    @Override
    public void onClick(View v) {
        // Every click first closes the keyboard panel. In landscape it also hides the keyboard and
        // copies the typed text into the landscape chat panel, so a draft survives switching
        // inputs.
        int id = v.getId();
        this.chatKeyboard.hideLayout();
        this.chatKeyboard.hideSoftInput(this.getActivity());
        if (orientationMode == 0) {
            this.chatKeyboard.setVisibility(View.INVISIBLE);
            this.toolbarView.setChatSelected(false);
            String input = this.chatKeyboard.getEditTextBox().getText().toString();
            landscapeView.setInputText(input);
        }
        // The two orientation buttons only request an orientation; the layout change itself
        // happens in onConfigurationChanged.
        if (id == R.id.ivOrientationPortrait) {
            DebugUtils.d("hxd", "ivOrientationPortrait");
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.tvOrientationLandscape) {
            DebugUtils.d("hxd", "tvOrientat ionLandscape");
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id != R.id.dv && id != R.id.rlMainTop) {
            if (id == R.id.tvBack || id == R.id.btnBack) {
                // During a lesson, leaving needs confirmation through PhoneSubmitClickListener.
                // Otherwise statistics are sent with the time since startTimeMillis as the listen
                // duration, and the activity finishes.
                if (this.onlineState.isLessonOn()) {
                    AlertDialogUtil.showAlertDialog(this.activity, 0, R.string.leave_class_hint,
                            R.string.cancle, R.string.sure, null, new PhoneSubmitClickListener(this));
                } else {
                    long currentTime = System.currentTimeMillis();
                    this.updateStatisticsAndFinish(this.startTimeMillis,
                            System.currentTimeMillis(), (int) (currentTime - this.startTimeMillis));
                }
            } else if (id == R.id.llMember) {
                this.getContext().startActivity(new Intent(this.getContext(), TeachingOneToManyMemberPhoneActivity.class));
            } else if (id == R.id.msg_tip_phone) {
                // Jumps to the last chat row, or to 0 when the list is empty, then hides the tip
                // and resets tipState.
                int lastPos = this.chatAdapter.getCount() > 0 ? this.chatAdapter.getCount() - 1
                        : this.chatAdapter.getCount();
                this.chatListView.setSelection(lastPos);
                this.scrollState = 3;
                this.msgTipView.setVisibility(View.GONE);
                this.tipState = 0;
            } else if (id == R.id.creat_notice_btn) {
                // Level 3 users open the notice editor. Others reload the course reply with
                // noticePending set, so onMessage shows a notice or onFinish reports that
                // there is none.
                if (3 == UserInfoHelper.getUserInfo().getLevel()) {
                    Intent creatNoticeIntent = new Intent(this.context, TeachingOneToManyCreatNoticehoneActivity.class);
                    creatNoticeIntent.putExtra("courseid", this.course.getCourseId());
                    this.startActivity(creatNoticeIntent);
                } else {
                    this.noticePending = true;
                    this.conferenceManager.loadCourseReply(this.context, this);
                }
            } else if (id == R.id.tvPhoto) {
                // The photo picker opens only if hasTeacherPermission allows it; otherwise that
                // method shows its own toast.
                if (this.hasTeacherPermission()) {
                    if (this.picPopup == null) {
                        this.picPopup = new SelectPicPopupWindow(this, this.toolbarView.getPhotoButton());
                    }
                    if (this.picPopup.isShowing()) {
                    }
                    this.picPopup.showAtLocation(this.rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            } else if (id == R.id.btnChat) {
                landscapeView.toggleChatPanel();
            } else if (R.id.tvChat == id) {
                hideChatInput();
            } else if (R.id.tvMic == id) {
                // The mic button's tag holds 1 for turning audio on; any other value turns it off.
                this.toggleAudio(((Integer) v.getTag()).intValue() == 1 ? true : false);
            }
        } else {
            DebugUtils.d("hxd", "dv");
            // A tap on the canvas or the top area in landscape shows the back button and tools for
            // 3 seconds.
            if (orientationMode == 0) {
                showTitleTemporarily(this.backButton);
                showTitleTemporarily(this.toolbarView.getToolsLayout());
            }
        }
    }

    private void toggleAudio(boolean on) {
        // audioOpenOnce is set on any toggle, on or off, before the session's audio state changes.
        this.onlineState.setAudioOpenOnce(true);
        this.sessionManager.setAudioEnabled(on);
        if (on) {
            ToastUtils.toastLong(this.context, R.string.audio_open);
        } else {
            ToastUtils.toastLong(this.context, R.string.audio_close);
        }
    }

    @Override
    public void onDoodleUpdated(int who, int opCode, float par1, int par2) {

    }

    @Override
    public void onVideoLayoutChanged(int index, float appearAt, float vanishAt, boolean visible, boolean showing) {

    }

    @Override
    public void onTimeTick(int seconds) {
        // The canvas is redrawn on every conference time tick.
        doodleView.refresh();
    }

    @Override
    public void onStateUpdated(int state) {
        DebugUtils.d("hxd", "selectPageAction path:" + state);
        if (onlineState.isCourseWareReady()) {
            if (this.viewPager.getVisibility() != View.VISIBLE) {
                this.viewPager.setVisibility(View.VISIBLE);
                this.viewPager.resetScale();
            }
            this.finishPanSession();
            this.selectPage(state);
        } else {
            this.onlineState.setCurPage(state);
        }
    }

    @Override
    public void onPeerStatusUpdated(String result, String peerId, int mode) {
        DebugUtils.d("hxd", "recvImage path:" + peerId);
        // mode is a page index across all page types; setCurrentTypeAndSelection turns it into the
        // current type read on the next line.
        this.setCurrentType(mode);
        int type = onlineState.getCurrentType();
        switch (type) {
            case 1:
                draftText.setVisibility(View.GONE);
                this.showTypeView(type, false);
                break;
            case 2:
                draftText.setVisibility(View.GONE);
                this.showTypeView(type, false);
                break;
            case TYPE_DRAFT:
                draftText.setVisibility(View.VISIBLE);
                this.showTypeView(type, false);
                break;
            case TYPE_CAPTURE:
                draftText.setVisibility(View.GONE);
                // A capture page whose index equals the current size of allCourseUrls is new and
                // is appended. With 12 course, 3 assistant and 10 draft pages, mode 25 is stored
                // as capture 25 - 12 - 3 - 10 = 0. A known index is just shown.
                if (mode == onlineState.getAllCourseUrls().size()) {
                    onlineState.getAllCourseUrls().put(mode, peerId);
                    onlineState.getCaptureUrls().put(mode - onlineState.getCourseUrls()
                            .size() - onlineState.getAssistantCourseUrls().size() - onlineState.getDraftUrls()
                            .size(), peerId);
                    this.showTypeView(type, false);
                } else {
                    this.showTypeView(type, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onNoticeReceived(String isopen) {
        DebugUtils.d("hxd", "recvLessonState:" + isopen);
        if (isopen.equals("6")) {
            this.onlineState.setLessonOn(true);
            this.updateLessonProgress();
            ToastUtils.toastShort(this.context, R.string.teaching_class_on);
            viewPager.setVisibility(View.VISIBLE);
            viewPager.resetScale();
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
        } else if (isopen.equals("2")) {
            this.onlineState.setLessonOn(false);
            ToastUtils.toastShort(this.context, R.string.teaching_class_over);
            AlertDialogUtil.showAlertDialog(this.activity, 0, R.string.lesson_over_go_comment, R.string.cancle,
                    R.string.go_comment, null, new OpenEvaluationClickListener(this));
        }
    }

    @Override
    public void onPeerAdded(String result, String peerId) {
        try {
            DebugUtils.d("hxd", "recvLessonStateAndUseruri:" + result);
            // org.json's getString throws when a key is missing, so both StateKey and ImageUriKey
            // must be present. Otherwise the catch logs the error and nothing is refreshed.
            // StateKey "7" matches the value checkLessonTiming sends through sendLessonState.
            JSONObject jsonObject = new JSONObject(result);
            String stateKey = jsonObject.getString("StateKey");
            jsonObject.getString("ImageUriKey");
            if (stateKey.equals("7")) {
                this.canvasController.refreshPage(onlineState.getCurPage(), false);
            }
        } catch (Exception e) {
            DebugUtils.d("hxd", e.toString());
        }
    }

    @Override
    public void onPeerMuteUpdated(String result, String peerId, int mode) {
        // A URL already known in allCourseUrls is not added again, but the page mode is selected
        // either way.
        if (!onlineState.getAllCourseUrls().containsValue(peerId)) {
            this.canvasController.addUrl(result, peerId, mode);
        }
        this.onStateUpdated(mode);
    }

    @Override
    public void onRecordingUpdated(String peerId, String peerUri, String invite) {

    }

    @Override
    public void onImageAccepted(ConfImageConfirmData.Data data) {
        // "9" means the image was accepted and "10" that it was declined. The toast names the
        // teacher when the camera is enabled, and the assistant when only screen sharing is on.
        String result = data.getResult();
        if (ConferenceController.isCameraEnabled()) {
            if (result.equals("9")) {
                ToastUtils.showShortToast(this.context, "老师已接收图片");
            } else if (result.equals("10")) {
                ToastUtils.showShortToast(this.context, "老师取消接收图片");
            }
        } else if (ConferenceController.isScreenShared()) {
            if (result.equals("9")) {
                ToastUtils.showShortToast(this.context, "助教已接收图片");
            } else if (result.equals("10")) {
                ToastUtils.showShortToast(this.context, "助教取消接收图片");
            }
        }
    }

    /**
     * Applies only when userUri is empty or contains this user's uid/role/school code. Entries are
     * walked in ascending key order through a TreeMap, and paths already present in all pages are
     * skipped. A capture key is the page key minus the course, assistant and draft counts, so with
     * 12 course pages, 3 assistant pages and 10 drafts, key 25 becomes capture 0.
     */
    @Override
    public void onUserListRefreshed(Map<Integer, String> prev, int next, String userUri) {
        if (userUri.equals("") || userUri.contains(StringUtils.getUidRoleSchoolCode())) {
            Map<Integer, String> captures = new HashMap();
            int off = this.onlineState.getCourseUrls().size() + this.onlineState.getAssistantCourseUrls().size()
                    + this.onlineState.getDraftUrls().size();
            for (Integer c : new TreeMap<Integer, String>(prev).keySet()) {
                String path = prev.get(c);
                if (!this.onlineState.getAllCourseUrls().containsValue(path)) {
                    this.onlineState.getAllCourseUrls().put(c, path);
                    this.canvasController.addUrl("", path, c);
                    captures.put(c - off, path);
                }
            }
            this.onlineState.getCaptureUrls().putAll(captures);
            // After the new pages are merged, the page next is selected, which shows it only if
            // the coursewares are ready.
            this.onStateUpdated(next);
        }
    }

    @Override
    public void onWarningReceived(String lessonStatus) {
    }

    @Override
    public void requestSession(String uid, String role) {
        this.classroomManager.sendRequest(uid, role);
    }

    @Override
    public void onTipReceived(String msg) {
    }

    @Override
    public void onQueryResult(String userId) {
    }

    public void onCancel2() {
        this.hidenProgessDialog();
    }

    /**
     * Holds at most one picture: a second pick before onJoinSuccess replaces the first.
     */
    private String pendingImagePath;

    @Override
    public void onJoinSuccess() {
        AppConstants.isconfigchange = false;
        this.hidenProgessDialog();
        this.prepareDoodleMode();
        this.sessionManager.startPreview();
        this.conferenceManager.joinRoom();
        this.classroomManager.refresh();
        this.statusView.setTargetProgress(200 / 2);
        this.statusView.showConnectStep(EnterClassroomView.ConnectStep.four);
        // Inside the same lock as onActivityResult, a picture picked before joining is uploaded,
        // then readyForImage is set so that later picks upload directly.
        synchronized (sendLock) {
            if (pendingImagePath != null) {
                uploadPicture(pendingImagePath, false);
                pendingImagePath = null;
            }
            readyForImage = true;
        }
    }

    @Override
    public void onNetworkChanged() {
        this.statusView.showState(EnterClassroomView.EnterState.conf_problem);
    }

    @Override
    public void onWarning(String error) {
        // An empty or null warning shows the connection-problem state; any other text is passed to
        // the session as a participant role update with 0.
        if (error == null || error.length() == 0) {
            this.statusView.showState(EnterClassroomView.EnterState.conf_problem);
        } else {
            this.sessionManager.setParticipantRole(error, 0);
        }
    }

    @Override
    public void onUnmuteAll() {
        this.statusView.showState(EnterClassroomView.EnterState.conf_problem);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onParticipantUpdated(ParticipantModel member) {
        // When a roleid 1 member appears (the teaching_teacher_come toast) and no course pages are
        // loaded yet, loading the coursewares starts. The online count, canvas and mic state are
        // refreshed for any member.
        if (member.getUserUri().roleid == 1) {
            ToastUtils.toastShort(this.context, R.string.teaching_teacher_come);
            if (this.onlineState.getCourseUrls() == null || this.onlineState.getCourseUrls().size() == 0) {
                this.loadCoursewares();
            }
        }
        this.updateOnlineCount();
        this.canvasController.refreshView();
        this.toolbarView.updateMicState();
    }

    // the conference start event reaches the lifecycle onStart inherited from Fragment
    public void onCallStarted() {
    }

    @Override
    public void onVideoStateChanged() {
    }

    @Override
    public void onMuteAll() {
        ToastUtils.toastShort(this.context, R.string.teaching_kicked);
    }

    @Override
    public void onLeave() {
        // PhoneToggleClickListener handles the cancel button and PhoneTimeRecordClickListener the
        // confirm button.
        AlertDialogUtil.showAlertDialog(this.activity, 0, R.string.conf_did_leaved,
                R.string.cancle, R.string.sure, new PhoneToggleClickListener(this),
                new PhoneTimeRecordClickListener(this));
    }

    @Override
    public void onEnd() {
        // The single button's listener closes the screen once the classroom has closed.
        AlertDialogUtil.showDialogForOneButton(
                this.activity, "教室已关闭", "确定", new OneToOnePhoneFinishClickListener(this));
    }

    @Override
    public void onParticipantChanged(ParticipantModel member) {
        this.updateOnlineCount();
        // Only a local user with role 4 is told when a roleid 1 member leaves; the online count is
        // updated for every change.
        if (4 == UserInfoHelper.getUserInfo().getRole() && member.getUserUri().roleid == 1) {
            ToastUtils.toastShort(this.context, R.string.teaching_teacher_leave_class);
        }
    }

    @Override
    public void onVolumeChanged(VolumnBean volumn) {

    }

    @Override
    public void onSpeakerChanged() {

    }

    @Override
    public void onLayoutChanged() {

    }

    private void finishPanSession() {
        // Ends a one-finger pan in progress and resets the mode and previous point, so a page
        // change does not carry on an old stroke.
        if (onlineState.getAction_mode() == MOVE) {
            this.canvasController.endPan();
            onlineState.setAction_mode(0);
            onlineState.setPreX(0.0F);
            onlineState.setPreY(0.0F);
        }
    }

    /**
     * Records the page before drawing. While AppConstants.isconfigchange is set (from a rotation
     * until the next onJoinSuccess), drawing is handed to innerHandler 200 ms later, matching the
     * 200 ms sleep in CanvasSetupTask.
     */
    private void selectPage(int page) {
        onlineState.setCurPage(page);
        this.doodleView.resetPage();
        this.canvasController.setPage(page);

        if (AppConstants.isconfigchange) {
            // wait for the canvas to be resized before drawing the page
            Message msg = new Message();
            msg.what = 1;
            msg.obj = page;
            this.innerHandler.sendMessageDelayed(msg, 200);
        } else {
            this.canvasController.showPage(page, true);
        }
    }

    void showTypeView(int type, boolean iscapture) {
        // pageCount is the pager position for this type, taken from onlineState.
        int pageCount = this.onlineState.getPositionOnAdatperByType(type);
        // For course, assistant and draft pages, the adapter is given the matching URL map only
        // when its type changes. After a rotation, a draft set of the same type is rebound anyway.
        // In every case the pager jumps to pageCount without animation.
        if ((type == 1) || (type == 2) || (type == TYPE_DRAFT)) {
            if (type != this.courseAdapter.getType()) {
                switch (type) {
                    case 1:
                        this.doodleView.setType(type, true);
                        this.courseAdapter.setUrls(this.onlineState.getCourseUrls());
                        this.courseAdapter.setType(type);
                        this.courseAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        this.doodleView.setType(type, true);
                        this.courseAdapter.setUrls(this.onlineState.getAssistantCourseUrls());
                        this.courseAdapter.setType(type);
                        this.courseAdapter.notifyDataSetChanged();
                        break;
                    case TYPE_DRAFT:
                        this.doodleView.setType(type, false);
                        this.courseAdapter.setUrls(this.onlineState.getDraftUrls());
                        this.courseAdapter.setType(type);
                        this.courseAdapter.notifyDataSetChanged();
                        break;
                }
                this.viewPager.setCurrentItem(pageCount, false);
            } else {
                if (AppConstants.isconfigchange) {
                    switch (type) {
                        case TYPE_DRAFT:
                            this.doodleView.setType(type, false);
                            this.courseAdapter.setUrls(this.onlineState.getDraftUrls());
                            this.courseAdapter.setType(type);
                            this.courseAdapter.notifyDataSetChanged();
                            break;
                        case TYPE_CAPTURE:
                            this.doodleView.setType(type, false);
                            this.courseAdapter.setUrls(this.onlineState.getCaptureUrls());
                            this.courseAdapter.setType(type);
                            this.courseAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                this.viewPager.setCurrentItem(pageCount, false);
            }
        }
        // Capture pages always rebind the adapter to the capture map before jumping to the
        // position.
        if (type == TYPE_CAPTURE) {
            this.doodleView.setType(type, false);
            this.courseAdapter.setUrls(this.onlineState.getCaptureUrls());
            this.courseAdapter.setType(type);
            this.courseAdapter.notifyDataSetChanged();
            if (type != this.courseAdapter.getType()) {
                this.viewPager.setCurrentItem(pageCount, false);
            } else {
                this.viewPager.setCurrentItem(pageCount, false);
            }
        }
        // The draft type also makes the doodle view visible.
        if (type == TYPE_DRAFT) {
            this.doodleView.setVisibility(View.VISIBLE);
        }

    }

    private void setCurrentType(int index) {
        onlineState.setCurrentTypeAndSelection(index);
    }

    private void prepareDoodleMode() {
        // Resets the shared draw state, turns the pen off and allows doodle data to be sent before
        // this fragment starts receiving canvas touches.
        AssistantController.resetDrawState();
        TeachingConstant.setPenEnable(false);
        this.onlineState.setCanSendDoodleData(true);
        this.doodleView.setOnTouchListener(this);
    }

    private void loadMuteList() {
        // Only level 3 users or role 1 users load the stored mute list; the map is rebuilt from
        // scratch, so earlier entries are dropped.
        if ((UserInfoHelper.getUserInfo().getLevel() == 3) || (UserInfoHelper.getUserInfo().getRole() == 1)) {
            MsgDbHelper helper = new MsgDbHelper();
            List<MuteListBean> muteList = helper.getMuteList(this.course.getCourseId());
            this.muteMap = new HashMap();
            for (MuteListBean bean : muteList) {
                this.muteMap.put(bean.getUserid(), bean.getRole());
            }
        }
    }

    final void reloadCourseWares() {
        this.loadCoursewares();
    }

    final void initDraftMode() {
        // Draft pages start right after the course and assistant pages. Ten draft pages all use
        // the same striped background, each appended to allCourseUrls at index
        // getAllCourseWareSize(); for example, 12 course and 3 assistant pages give a draft start
        // of 15.
        this.onlineState.setDRAFTSELECTPOSITION(this.onlineState.getCourseWareSize()
                + this.onlineState.getAssistantCourseWareSize());
        String bgImagePath = this.getBackgroundImageDir() + "draft_stripes.png";
        for (int i = 0; i < 10; i++) {
            this.onlineState.getDraftUrls().put(i, bgImagePath);
            this.onlineState.getAllCourseUrls().put(this.onlineState.getAllCourseWareSize(), bgImagePath);
        }
        int showType = 1;
        // The first type shown is course if there are any course pages, assistant if there are
        // only assistant pages, and draft otherwise.
        if (this.onlineState.getCourseWareSize() != 0) {
            showType = 1;
            this.onlineState.setCurPage(this.onlineState.getAssistantCourseWareSize());
        } else if ((this.onlineState.getCourseWareSize() == 0) && (this.onlineState.getAssistantCourseWareSize() != 0)) {
            showType = 2;
            this.onlineState.setCurPage(0);
        } else {
            showType = 3;
            this.onlineState.setCurPage(0);
        }
        this.onlineState.setCurrentType(showType);
        this.showTypeView(this.onlineState.getCurrentType(), false);
        this.loadCaptureCourseWares();
    }

    private void loadCaptureCourseWares() {
        // Capture pages follow the course, assistant and draft pages. Each capture picture goes
        // into captureUrls from 0 upward and is appended to allCourseUrls.
        this.onlineState.setCAPUTERSELECTPOSITION(this.onlineState.getCourseWareSize()
                + this.onlineState.getAssistantCourseWareSize() + this.onlineState.getDraftSize());
        Coursewares capturecoursewares = this.onlineState.getPictureCourseWares();
        String imagePrefix;
        if ((capturecoursewares != null) && (capturecoursewares.getCoursewares() != null) && (!capturecoursewares.getCoursewares().isEmpty())) {
            List<ImageBean> images = capturecoursewares.getCoursewares();
            for (int i = 0; i < images.size(); i++) {
                imagePrefix = images.get(i).getOriginal();
                this.onlineState.getCaptureUrls().put(i, imagePrefix);
                this.onlineState.getAllCourseUrls().put(this.onlineState.getAllCourseWareSize(), imagePrefix);
            }
        }
        // Runs even with no capture pictures: the coursewares are marked ready, the canvas
        // controller receives the full URL map, and initAfterCoursewares wires listeners and
        // connects.
        this.onlineState.setCourseWareReady(true);
        this.canvasController.setUrls(this.onlineState.getAllCourseUrls());
        this.initAfterCoursewares();
    }

    private String getBackgroundImageDir() {
        File cacheDir = this.activity.getExternalFilesDir(null);
        // Falls back to internal storage when external files storage is unavailable. The result of
        // mkdirs is ignored, since an existing folder also returns false.
        String cachePath = (cacheDir != null) ? cacheDir.getAbsolutePath() : this.activity.getFilesDir().getAbsolutePath();
        cachePath = cachePath + "/mtc/bgimage/";
        File dir = new File(cachePath);
        dir.mkdirs();
        return cachePath;
    }

    public void showTitleTemporarily(View titleBar) {
        // Only a hidden view is shown and scheduled to hide after 3000 ms, so repeated taps while
        // it is visible queue no extra hide messages.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            Message msg = this.hideHandler.obtainMessage();
            msg.obj = titleBar;
            this.hideHandler.sendMessageDelayed(msg, 3000);
            DebugUtils.d("hxd", "showTitle");
        }
    }

    private void scheduleCountdown(long ms) {
        // Stores the milliseconds left before the lesson, then starts the countdown runnable on
        // its handler.
        this.onlineState.setTimeBeforeLesson(ms);
        this.timeHandler.post(this.timeUpdater);
    }

    private void connectClassroom() {
        // The classroom id from the intent is required. A missing or empty id shows the
        // connection-problem state; otherwise the id is passed to
        // sessionManager.removeParticipant.
        if (this.onlineState.getClassroomId() != null && this.onlineState.getClassroomId().length() != 0) {
            this.sessionManager.removeParticipant(this.onlineState.getClassroomId());
        } else {
            this.statusView.showState(EnterClassroomView.EnterState.conf_problem);
        }
    }

    private void loadCoursewares() {
        Course1V1ApiImpl.getCoursewares(this.activity, this, new OneToOnePhoneCoursewaresCallback(this), this.course.getCourseId());
        // The loading layout is handed to OneToOnePhoneHideViewRunnable 2 seconds after the
        // request, whatever the response.
        this.loadingLayout.postDelayed(new OneToOnePhoneHideViewRunnable(this), 2000L);
    }

    private void loadClassTime() {
        CourseApiImpl.getInstance().getClasstime(this.course.getCourseId(), new OneToOnePhoneClasstimeCallback(this, this));
    }

    private void checkLessonTiming() {
        // First reports statistics with only the start time, then starts the class-end countdown.
        this.updateClassStatistics2(this.startTimeMillis, 0L, 0);
        this.startLessonTimer();
        long timeBeforeStart;
        // With no actual start, the wait is the scheduled start minus startTimeMillis: a start
        // 300000 ms later gives state 0 and a 300-second countdown, and 0 or less gives state 1.
        // An actual end gives state 3. A started lesson with no end turns on the camera, and sets
        // state 2 once the coursewares are ready.
        if (this.actualStartMillis == 0L) {
            timeBeforeStart = this.course.getStartTime() - this.startTimeMillis;
            if (timeBeforeStart <= 0L) {
                if (this.onlineState.isCourseWareReady()) {
                    viewPager.setVisibility(View.VISIBLE);
                }
                this.setLessonState(1);
                if (UserInfoHelper.getUserInfo().getRole() == 4) {
                    this.viewPager.resetScale();
                    ToastUtils.toastShort(this.context, R.string.time_to_lesson);
                }
            } else {
                this.setLessonState(0);
                this.scheduleCountdown(timeBeforeStart);
            }
            this.canvasController.sendLessonState("7");
        } else if (this.actualEndMillis != 0L) {
            ToastUtils.toastShort(this.context, R.string.lesson_off);
            this.setLessonState(3);
        } else if ((this.actualStartMillis != 0L) && (this.actualEndMillis == 0L)) {
            this.onlineState.setLessonOn(true);
            this.sessionManager.enableCamera();
            this.onlineState.setDoodleEnable(false);
            this.canvasController.sendLessonState("7");
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
            if (this.onlineState.isCourseWareReady()) {
                this.viewPager.setVisibility(View.VISIBLE);
                this.onlineState.setLessonOn(true);
                this.setLessonState(2);
                this.updateLessonProgress();
            }
        }
    }

    private void updateLessonProgress() {
        lessonStateView.hideLessonTime(actualStartMillis, startTimeMillis);
    }

    private void setLessonState(int state) {
        onlineState.setCurrentLessonState(state);
        this.lessonStateView.setLessonState(state);
    }

    void updateStatisticsAndFinish(long startTime, long endTime, int listenDuration) {
        // The statistics request is sent and the activity finishes at once, without waiting for
        // the response.
        CourseApiImpl.getInstance().updateClassStatistics(this.course.getCourseId(), startTime, endTime,
                listenDuration, new ResponseCallback(this, this));
        this.activity.finish();
    }

    private void updateClassStatistics2(long startTime, long endTime, int listenDuration) {
        CourseApiImpl.getInstance().updateClassStatistics(this.course.getCourseId(), startTime, endTime,
                listenDuration, new ResponseCallbackSecond(this, this));
    }

    private void initAfterCoursewares() {
        // Runs once the coursewares are in place: listeners are wired, the canvas controller
        // starts, and the classroom connection begins.
        this.setListener();
        this.canvasController.init();
        this.connectClassroom();
    }

    private void updateOnlineCount() {
        // Any exception while counting participants is ignored; the notice view is still updated
        // afterwards.
        try {
            this.memberCountView.setText(
                    new StringBuilder(String.valueOf(this.sessionManager.getParticipants().size()))
                            .append("人在线").toString());
        } catch (Exception e) {
        }
        this.updateNoticeView();
    }

    private void clearBundleMessages() {
        BundleDbHelper mBundleDbHelper = new BundleDbHelper();
        mBundleDbHelper.deleteAll(MessageBean.class);
    }

    LinkedList<MessageBean> loadHistoryMessages(long ttl) {
        MsgDbHelper dbUtil = new MsgDbHelper();
        // Copies the database history into a new LinkedList, so the caller can change it freely.
        LinkedList<MessageBean> messages = new LinkedList(
                dbUtil.getHistoryMsg(ttl, 1));
        return messages;
    }

    private void startLessonTimer() {
        // remaining seconds until half an hour after the scheduled end
        this.remainingSeconds = (this.course.getEndTime() + 1800000L - this.startTimeMillis) / 1000L;
        this.countdownHandler.post(this.countdownTask);
    }

    /**
     * timeUpdater and countdownTask are removed from their handlers. Resetting the static orientationMode to -1
     * affects every instance.
     */
    private void releaseTimers() {
        if ((this.timeHandler != null) && (this.timeUpdater != null)) {
            this.timeHandler.removeCallbacks(this.timeUpdater);
        }
        if ((this.countdownHandler != null) && (this.countdownTask != null)) {
            this.countdownHandler.removeCallbacks(this.countdownTask);
        }
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
        orientationMode = -1;
    }

    @Override
    public void onMessage(String what) {
        // Shows the notice and clears noticePending, so the matching onFinish does not also show
        // the "no notice" toast.
        this.noticeView.setNotice(what);
        this.noticeView.show();
        this.noticePending = false;
    }

    @Override
    public void onFinish() {
        if (this.noticePending) {
            ToastUtils.showShortToast(this.getActivity(), this.context.getResources()
                    .getString(R.string.no_notice_tip));
            this.noticePending = false;
        }
    }

    @Override
    public void onUserUri(ConfUserUri user, int ownerId) {
        // A missing or empty status for the course defaults to "1" and is saved, the same as in
        // initView.
        String status = AccountPreferences.getInstance().getMuteStatus(this.conferenceManager.getCourseId());
        if (status == null || status.equals("")) {
            status = "1";
            AccountPreferences.getInstance().setMuteStatus(this.conferenceManager.getCourseId(), 1);
        }
        // Only when ownerId is 1 and the local user is level 3 or role 1: status "3" mutes
        // everyone. A status other than "4", with people online and a joining roleid 1 or level 3
        // user, sends a "sync" mute. Status "4" or nobody online unmutes everyone; any other case
        // sends nothing.
        if (1 == ownerId && (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo()
                .getRole())) {
            if (status.equals("3")) {
                DebugUtils.printLogE("czq", "sendMuteMessage");
                this.sendMuteMessage("isAll", "5");
            } else if (!status.equals("4") && this.conferenceManager.getOnlineCount() > 0) {
                if (user.roleid == 1 || user.level == 3) {
                    DebugUtils.printLogE("czq", "sendMuteMessage sync");
                    this.sendMuteMessage("sync", "5");
                }
            } else {
                this.sendMuteMessage("isAll", "6");
            }
        }
    }

    @Override
    public void onStartQuiz(int studentId, int quizType, int quizSubType, int[] answers, int timeout,
                              int timestamp) {
        DebugUtils.d("hxd", "onStartQuiz");
        // The quiz answer view opens only when studentId is 1, using this user's uid, role and
        // school code.
        if (studentId == 1) {
            QuizResultView.create(this.courseArea, classroomManager)
                    .show(timeout, quizType, quizSubType, StringUtils.arrayToList(answers), timestamp,
                            StringUtils.getUidRoleSchoolCode());
        }
    }

    @Override
    public void onQuizAnswerRec(int type, StatisticsResultBean option) {
        DebugUtils.d("hxd", "onQuizAnswerRec");
        // Types 1 and -2 both count as a successful submit; any other value shows the failure
        // toast.
        if (type == 1) {
            ToastUtils.toastShort(this.context, R.string.submit_success);
        } else if (type == -2) {
            ToastUtils.toastShort(this.context, R.string.submit_success);
        } else {
            ToastUtils.toastShort(this.context, R.string.submit_failed);
            DebugUtils.d("hxd", "onQuizAnswerRec PARAM_FAILED");
        }
    }

    @Override
    public void onQuizStatisticsRec(int type, StatisticsResultBean stat) {
        DebugUtils.d("hxd", "onQuizStatisticsRec");
        // Only type 1 results are shown. The stat's own type picks the view (1, 4 or 2), and the
        // answer view is hidden afterwards.
        if (type == 1) {
            if (stat.getType() == 1) {
                PlaybackViewReleaser.create(this.statisticsLayout, this.doodleView)
                        .show(stat, stat.getQuizResultList().size(), stat.getStudentCount(),
                                StringUtils.arrayToList(stat.getAnswer()), this.viewPager, 0);
            } else if (stat.getType() == 4) {
                QuizPieView.create(this.statisticsLayout, this.doodleView)
                        .show(stat, stat.getStudentCount(), StringUtils.arrayToList(stat.getAnswer()),
                                this.viewPager, 0);
            } else if (stat.getType() == 2) {
                AudioViewReleaser.create(this.statisticsLayout, this.doodleView)
                        .show(stat, stat.getQuizResultList().size(), stat.getStudentCount(),
                                StringUtils.arrayToList(stat.getAnswer()), this.viewPager, 0);
            }
            QuizResultView.create(this.courseArea, this.classroomManager).hide();
        }
    }

    @Override
    public void onFinishQuiz(int type, int quizType) {
        DebugUtils.d("hxd", "onFinishQuiz");
        // quizType chooses which result view to hide, and the answer view is hidden in every case.
        if (quizType == 1) {
            PlaybackViewReleaser.create(this.statisticsLayout, this.doodleView).hide();
        } else if (quizType == 4) {
            QuizPieView.create(this.statisticsLayout, this.doodleView).hide();
        } else if (quizType == 2) {
            AudioViewReleaser.create(this.statisticsLayout, this.doodleView).hide();
        }
        QuizResultView.create(this.courseArea, this.classroomManager).hide();
    }

    @Override
    public void onQuizState(int studentId) {

    }

    final void checkDeviceStatus() {
        // Login starts only when both the network check and the microphone permission check pass.
        this.statusView.startCountdown();
        if (this.statusView.checkNetwork(this.context)) {
            if (this.statusView.checkMicPermission(this.context)) {
                this.statusView.setTargetProgress(25);
                this.statusView.showConnectStep(EnterClassroomView.ConnectStep.one);
                LoginManager.login(this.course.getCourseId(), this.context);
            }
        }
    }

    @Override
    public void loginOk() {
        this.statusView.setTargetProgress(50);
        this.statusView.showConnectStep(EnterClassroomView.ConnectStep.two);
        // initData needs the login, because it loads class time, the mute list and the course
        // reply, and creates the quiz manager.
        this.initData();
    }

    @Override
    public void loginDidFail() {
        this.statusView.showState(EnterClassroomView.EnterState.conf_problem);
    }

    @Override
    public void logoutOk() {

    }

    @Override
    public void logouted() {

    }

    @Override
    public void authRequire(String signal, String expire) {

    }

    final boolean hasTeacherPermission() {
        // Allowed when the camera is enabled or the screen is shared; otherwise a toast is shown
        // and false is returned. The photo button and camera results depend on it.
        boolean hasPermission = true;
        if (!ConferenceController.isCameraEnabled() && !ConferenceController.isScreenShared()) {
            this.showToast(R.string.just_use_have_teacher);
            hasPermission = false;
        }
        return hasPermission;
    }

    @Override
    public void onProgressComplete() {
        this.showTitleTemporarily(this.backButton);
        this.showTitleTemporarily(this.toolbarView.getToolsLayout());
        this.checkLessonTiming();
        this.updateOnlineCount();
        landscapeBtn.performClick();
        this.canvasController.refreshView();
        this.toolbarView.updateMicState();
    }

    @Override
    public void onSwitchUpdated(int what, int state) {
        // Only what 0 together with state 0 produces the assistant-entered toast.
        if ((what == 0) && (state == 0)) {
            ToastUtils.toastShort(this.context, "助教进入课室");
        }
    }

    @Override
    public void onVolumeChanged(int state, int what) {

    }

    public void showChatInputMode() {
        // Hides the keyboard, unselects the chat tool and copies the typed text into the landscape
        // chat panel.
        this.chatKeyboard.setVisibility(View.INVISIBLE);
        this.toolbarView.setChatSelected(false);
        String input = this.chatKeyboard.getEditTextBox().getText().toString();
        landscapeView.setInputText(input);
    }

    public void hideChatInput() {
        // Shows and focuses the keyboard; ShowPanelRunnable runs 50 ms later, once the edit box
        // has focus.
        this.chatKeyboard.setVisibility(View.VISIBLE);
        this.toolbarView.setChatSelected(true);
        this.chatKeyboard.getEditTextBox().setFocusable(true);
        this.chatKeyboard.getEditTextBox().setFocusableInTouchMode(true);
        this.chatKeyboard.getEditTextBox().requestFocus();
        this.chatKeyboard.postDelayed(new ShowPanelRunnable(this), 50L);
    }

    public void showChatKeyboard() {
        this.chatKeyboard.setVisibility(View.VISIBLE);
        this.toolbarView.setChatSelected(true);
        this.chatKeyboard.showLayout(1);
    }

    public void hideChatKeyboard() {
        this.chatKeyboard.hideLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugUtils.d("hxd", "requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the gallery pick: only the first path in "select_result" is used.
        // Before joining, the path waits in pendingImagePath, and a later pick replaces it.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            this.onlineState.setPicLocalUrl(null);
            ArrayList<String> picUrls = data.getStringArrayListExtra("select_result");
            if (picUrls != null && picUrls.size() > 0) {
                synchronized (this.sendLock) {
                    this.pendingImagePath = picUrls.get(0);
                    if (this.readyForImage) {
                        this.uploadPicture(this.pendingImagePath, false);
                        this.pendingImagePath = null;
                    }
                }
            }
        }

        // Request code 100 is the camera photo in FileUtil.mTmpFile. Without teacher permission
        // the temporary file is deleted and cleared; otherwise it is queued or uploaded like a
        // gallery pick.
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK) && (FileUtil.mTmpFile != null)) {
            if (this.hasTeacherPermission()) {
                synchronized (this.sendLock) {
                    this.pendingImagePath = FileUtil.mTmpFile.getAbsolutePath();
                    if (this.readyForImage) {
                        this.uploadPicture(this.pendingImagePath, true);
                        this.pendingImagePath = null;
                    }
                }
            } else {
                FileUtil.mTmpFile.delete();
                FileUtil.mTmpFile = null;
            }
        }
    }

    private void uploadPicture(String path, boolean isCamera) {
        // A null or empty compressed path, or an IOException, stops the upload before the progress
        // dialog opens.
        try {
            this.onlineState.setPicLocalUrl(
                    ImageUtil.compressAndSaveJPEG(this.context, path, true, 200, isCamera));
            if (this.onlineState.getPicLocalUrl() == null || this.onlineState.getPicLocalUrl().length() == 0) {
                this.onlineState.setPicLocalUrl(null);
                return;
            }
        } catch (IOException e) {
            return;
        }
        // The upload name is the send prefix, an underscore and the current milliseconds, so
        // repeated sends get distinct names.
        String imagePrefix = this.onlineState.getSendImagePrefix() + "_" + System.currentTimeMillis();
        DebugUtils.printLogI("hxd", "开始上传图片:" + this.onlineState.getPicLocalUrl());
        this.showProgessDialog(R.string.processing, R.string.processing, false);
        this.uploader = new Uploader(this.uploadHandler, UserInfoHelper.getUserInfo()
                .getUid(), new File(this.onlineState.getPicLocalUrl()), imagePrefix,
                this.onlineState.getSendImagePrefix());
        // The Uploader reports through uploadHandler, which receives the upload's progress and
        // result.
        this.uploader.startUpload();
    }

    private void stopDoodleRecording(CoursePictureBean picture) {
        ThreadPoolManager.postShortTask(new SavePictureTask(this, "stopRecordDoodleVideo", picture));
    }

    private void updateNoticeView() {
        this.courseOverlay.hideIfNeeded();
    }

    /**
     * Created in initView and used through the whole entry sequence, from checkDeviceStatus to
     * onJoinSuccess.
     */
    EnterClassroomView statusView;

    private CourseModelManager conferenceManager;

    /**
     * Created only in initData, after login; onDestroy and CanvasSetupTask check it for null.
     */
    QuizManager classroomManager;

    /**
     * Created on the first orientation change; onClick and showChatInputMode use it only after a
     * switch to landscape.
     */
    GroupChatPanelView landscapeView;

    /** Re-measures the doodle canvas after an orientation change and restores an open quiz view. */
    class CanvasSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            return waitForCanvas(voids);
        }

        @Override
        protected void onPostExecute(Void result) {
            onCanvasReady(result);
        }

        /**
         * Runs on the main thread after the wait. The canvas is cleared and resized to the doodle
         * view's current measured size, and an open quiz (non-zero status) of type 1, 4 or 2 gets
         * its result view shown again.
         */
        protected void onCanvasReady(Void result) {
            DebugUtils.d("hxd", "SetCanvasAsyncTask");
            DebugUtils.d("xinw3", "SetCanvasAsyncTask");
            doodleView.refresh();
            doodleView.clearCanvas();
            doodleView.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
            canvasController.setSize(doodleView.getWidth(), doodleView.getHeight());
            if (classroomManager != null && classroomManager.getQuizStatus() != 0
                    && (classroomManager.getQuizType() == 1)) {
                PlaybackViewReleaser.create(courseArea, doodleView).show(viewPager);
            } else if (classroomManager != null && classroomManager.getQuizStatus() != 0
                    && (classroomManager.getQuizType() == 4)) {
                QuizPieView.create(courseArea, doodleView).show(viewPager);
            } else if (classroomManager != null && classroomManager.getQuizStatus() != 0 && (
                    classroomManager.getQuizType() == 2)) {
                AudioViewReleaser.create(courseArea, doodleView).show(viewPager);
            }
            super.onPostExecute(result);
        }

        protected Void waitForCanvas(Void... voids) {
            // Sleeps 200 ms off the main thread so the new layout can be measured. cancel(true)
            // interrupts the sleep, and AsyncTask skips onPostExecute for a cancelled task.
            try {
                Thread.sleep(200L);
            } catch (Exception ignore) {
            }
            return null;
        }
    }

}
