/*
 * Runs the phone screen of a one-to-many online class: it logs in, joins the conference, shows
 * courseware pages under a doodle layer, and handles group chat, notices, mute commands and
 * quizzes. onCreateView reads the launch intent, builds the views and starts the login. loginOk
 * hands control to the UI thread, and initData then loads class time, the mute list and the course
 * reply. onCourseWaresReady fills the page maps and calls startLesson, which binds the click and
 * scroll listeners once and enters the classroom, and onJoinSuccess completes entry. Page URLs,
 * selection positions and lesson state live in the shared onlineState, which the notice panels and
 * the page drawer also read. The static orientation field and the AppConstants.isconfigchange flag
 * steer the layout switches and delayed page loads between portrait and landscape.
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

import cn.teltaren.android.qtapplib.account.QuizManager;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.cache.CourseUrlCache;
import cn.teltaren.android.qtapplib.conference.listener.ConfJoinListener;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.model.Callbacks.ChatCallback;
import cn.teltaren.android.qtapplib.model.Callbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ChatSendClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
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
import cn.teltaren.qfd.teaching.listener.TeachingOtmPhoneOnPageChangeListener;
import cn.teltaren.qfd.teaching.playback.AssistantController;
import cn.teltaren.qfd.teaching.playback.ConferenceController;
import cn.teltaren.qfd.teaching.view.AudioViewReleaser;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.teltaren.qfd.teaching.view.GroupChatPanelView;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.OnlineNoticeView;
import cn.teltaren.qfd.teaching.view.PlaybackViewReleaser;
import cn.teltaren.qfd.teaching.view.QuizPieView;
import cn.teltaren.qfd.teaching.view.QuizResultView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeachingOneToManyPhoneFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener, ConfJoinListener, ConfMemberListener, QuizManager.QuizListener,
        ConfCallbacks.ConfEventListener, ChatCallback, UserUriCallback, BaseFragment.CommonInitMethod,
        NoticeListener.ChatEventListener, EnterClassroomView.EnterClassroomListener {
    
    /**
     * Handles only messages with what == 1, which showPageAt posts with a 200 ms delay while a
     * configuration change is in progress. Each one loads the page whose index is in msg.obj.
     */
    private class WeakFragmentHandler extends Handler {
        
        private WeakReference<TeachingOneToManyPhoneFragment> fragmentRef;
        
        WeakFragmentHandler(TeachingOneToManyPhoneFragment fw) {
            super();
            fragmentRef = new WeakReference<>(fw);
        }
        
        @Override
        public void handleMessage(Message msg) {
            // 配置变化后延迟加载页面
            if (msg.what == 1) {
                int pageid;
                // showPageAt stores the page index as a boxed Integer in msg.obj, so this cast
                // unboxes it.
                pageid = (int) msg.obj;
                courseDrawer.loadPage(pageid, true);
            }
        }
    }
    
    public static final String TEACHING_PATH_PREFIX = "teachingOneToMany/";
    
    /**
     * Section types of the combined page index. Courseware pages come first, then draft pages,
     * then captured pages. getCourseSectionType and updateSelectionPosition map an absolute index
     * to one of these, and coursePagerAdapter.getType() holds the section it currently shows.
     */
    public static final int TYPE_ONE = 1;
    
    public static final int TYPE_TWO = 2;
    
    public static final int TYPE_THREE = 3;
    
    final private int fragmentType = TYPE_ONE;
    
    private static final int STATE_NONE = 0;
    
    private static final int STATE_ONE = 1;
    
    private static final int STATE_TWO = 2;
    
    private static final int STATE_THREE = 3;
    
    private static final int STATE_FOUR = 4;
    
    private static final int ITEM_LIMIT = 20;
    
    Activity activity;
    
    private LayoutInflater inflater;
    
    private View headerView;
    
    /**
     * Static and shared by every instance. It is -1 before onCreate and after cancelTimers,
     * Configuration.ORIENTATION_PORTRAIT (1) in portrait, and 0 once landscape is entered.
     * Landscape is stored as 0, not as Configuration.ORIENTATION_LANDSCAPE, and onPair, onClick
     * and showChatInput test for 0.
     */
    public static int orientation = -1;
    
    private RelativeLayout mainLayout;
    
    private RelativeLayout mainTopLayout;
    
    private RelativeLayout titleLayout;
    
    private ImageView portraitIcon;
    
    private TextView landscapeView;
    
    private Button portraitButton;
    
    private Button chatButton;
    
    private RelativeLayout statisticsLayout;
    
    TextView msgTipView;
    
    TextView createNoticeView;
    
    public TextView backView; // 返回
    
    private TextView titleView; // 标题
    
    View discussLayout;
    
    RelativeLayout verticalLayout;
    
    RelativeLayout waitingLayout;
    
    RelativeLayout headerLayout;
    
    TextView timeBeforeLessonView;
    
    TextView startLessonView;
    
    private LinearLayout llMember;
    
    private TextView memberCountView;
    
    HackyViewPager coursePager;
    
    CourseViewPagerAdapter coursePagerAdapter;
    
    DoodleView doodleView;

    PullToRefreshListView pullRefreshList;

    KJChatKeyboard chatKeyboard;

    ListView chatListView;

    ChatMessageAdapter messageAdapter;

    private Button sendButton;

    private RelativeLayout courseArea; // 课件区域

    private String[] courseFilePaths;

    private TextView draftTextView;

    private ChatSendClickUtils sendClickUtils;

    private uk.co.senab.photoview.d photoAttacher;

    LinearLayout coursewareLoadingLayout;

    private AssistantController courseDrawer;

    /**
     * Receives the delayed messages that showTitleBar and showHeaderWithText post 3000 ms after
     * making a bar visible. Tapping the landscape button removes every pending message before
     * rotating.
     */
    private Handler uiHandler = new HideViewHandler(this);

    /**
     * Created in initData after login succeeds, so it is null before then. onDestroy checks it for
     * null, but refreshCanvas, showHeaderWithText and onJoinSuccess use it directly.
     */
    QuizManager confController;

    OTMScheduleDto scheduleDto;

    private OnlineNoticeView verticalPanel;

    private OnlineNoticeView coursePanel;

    ConferenceController lessonManager;

    private MessageDispatcher messageSender;

    private CourseModelManager roomModel;

    private int curIndex;

    private int prevIndex;

    /**
     * Section of the page most recently reported by onPeerStatusUpdated. It starts as TYPE_ONE,
     * changes only in updateSelectionPosition, and is passed to showCoursePage.
     */
    int selectionType = 1;

    boolean paused = false;

    /**
     * Used as the current time when refreshLessonState, startCountdownTimer and the exit
     * statistics in onClick work out durations.
     */
    long beginTime = 0;

    private SetCanvasTask canvasTask;

    /**
     * lessonStartTime and lessonStopTime are 0 until the lesson has started or stopped.
     * refreshLessonState chooses between waiting, over and in progress by testing them for 0.
     */
    long lessonStartTime = 0;

    long lessonStopTime = 0;

    long countdownSeconds = 0;

    /**
     * Backs the chat list adapter and is also handed whole to the landscape chat bar. onMessages
     * appends to it, so the two views always show the same list.
     */
    LinkedList<MessageBean> messageList = new LinkedList<MessageBean>();

    int screenWidth = 0;

    private int screenHeight = 0;

    private int statusBarHeight = 0;

    /**
     * Boxed flag set when a user below level 3 taps the notice button. onMessage clears it when a
     * notice arrives, and if onFinish still sees it set, it shows the "no notice" tip.
     */
    private Boolean noticePending = false;

    /**
     * Shared page and lesson state. Both notice panels are built over it and the page drawer
     * receives it, so page maps, the current page and selection positions written here are what
     * they read.
     */
    OlineBean onlineState = new OlineBean();

    private boolean isConfigChanging = false;

    private long lastRecTime = 0L;
    
    /**
     * Counts onMessages batches, not single messages, that arrive while the list is scrolled away
     * from the bottom. The tip shows the number up to 98 and shows "99+" from 99 on.
     */
    int unreadCount = 0;
    
    /**
     * 0 means idle. 1 means new messages arrived while the user was not at the bottom. 2 is set
     * after the user sends a message and 3 after the unread tip is tapped. onMessages scrolls to
     * the end in every state except 1 and then resets the state to 0.
     */
    int newMsgState = 0;
    
    /**
     * Maps a user id to a role value loaded from the database, or to 0 after a single-user mute
     * command arrives. An unmute command removes the entry.
     */
    private HashMap<String, Integer> muteMap = new HashMap<>();
    
    int testMsgCount = 0;
    
    boolean testMode = false;
    
    GroupChatPanelView orientationBar;
    
    EnterClassroomView statusView;
    
    private String pendingText;
    
    /**
     * Read from the launch intent and 0 if absent. The value 401 suppresses the "go comment"
     * dialog when the lesson ends.
     */
    private int stepStatus;
    
    private OrientationEventListener orientationListener;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE));
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Logs the measured width and height for layout debugging.
        DebugUtils.d("OtmPhone", "mScreenWidth:" + screenWidth + " mScreenHeight:"
                + screenHeight);
        statusBarHeight = ScreenUtils.getStatusHeight(getActivity());
        // Starts in portrait whatever the real orientation is, so the first rotation to landscape
        // is not blocked by the guard in onConfigurationChanged.
        orientation = Configuration.ORIENTATION_PORTRAIT;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teaching_one_to_many_phone_fragment_layout, null);
        readIntentExtras();
        roomModel = ModelFactory.getManager(context);
        DataRepoBean data = new DataRepoBean(scheduleDto.getCourseId());
        roomModel.bindCourse(context, data);
        initView(view);
        setCourseAreaHeight(screenWidth * 3 / 4);
        setAdapter();
        initChatKeyboard();
        // Login starts here but reports back asynchronously through loginOk or loginDidFail.
        // LoginManager.setCallback(this) was registered in initView before this call.
        checkNetworkAndLogin();
        messageSender = new MessageDispatcher(roomModel, this);
        lessonManager = new ConferenceController(context, roomModel, this);
        // 画笔
        courseDrawer = new AssistantController(roomModel, doodleView, onlineState, this, null);
        backView.setOnClickListener(this);
        // Registers this fragment with the host activity class so it can reach the current
        // fragment.
        TeachMainActivity.setCurrentFragment(this);
        // Created only after courseDrawer exists, because its messages load pages through
        // courseDrawer.
        handler = new WeakFragmentHandler(this);
        // Posted so the task runs after the first layout pass, when view heights are known.
        mainLayout.post(new SyncLayoutHeightTask(this));
        return view;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The flag is set even when the guard below returns early. It stays true until onJoinSuccess
        // clears it, and while it is set, showPageAt defers page loads by 200 ms.
        AppConstants.isconfigchange = true;
        isConfigChanging = true;
        // Landscape is recorded as 0, and the early return stops a repeated landscape event from
        // rebuilding the layout and starting another canvas refresh.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向
            if (orientation == 0) {
                return;
            }
            orientation = 0;
            // Landscape hides the portrait chat and discussion areas, widens the course area, and
            // moves the notice onto the course area panel.
            discussLayout.setVisibility(View.GONE);
            verticalLayout.setVisibility(View.GONE);
            updateLandscapeCourseArea();
            if (orientationBar == null) {
                orientationBar = new GroupChatPanelView(mainTopLayout, screenWidth, screenHeight, this);
            }
            verticalPanel.hide();
            coursePanel.show();
            // A stored mute status of "3" means the whole class is muted, so the landscape chat
            // bar opens muted.
            String muteStatus = AccountPreferences.getInstance().getMuteStatus(scheduleDto.getCourseId());
            if (muteStatus.equals("3")) {
                orientationBar.setMuted(true);
            } else {
                orientationBar.setMuted(false);
            }
            // hideChatInput copies any unsent text from the portrait keyboard into the landscape
            // bar before the bar is shown.
            hideChatInput();
            orientationBar.show();
            DebugUtils.d("OtmPhone", "ORIENTATION_LANDSCAPE");
        } else { // 竖向
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            // On API 16 and later this clears the full-screen system UI flags so the status bar
            // returns in portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // 将全屏的flag该为正常
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            portraitIcon.setVisibility(View.GONE);
            discussLayout.setVisibility(View.VISIBLE);
            verticalLayout.setVisibility(View.VISIBLE);
            // Restores the 4:3 height based on the portrait width and removes the landscape
            // padding.
            setCourseAreaHeight(screenWidth * 3 / 4);
            courseArea.setPadding(0, 0, 0, 0);
            if (orientationBar == null) {
                orientationBar = new GroupChatPanelView(mainLayout, screenWidth, screenHeight, this);
            }
            orientationBar.hide();
            verticalPanel.show();
            coursePanel.hide();
            // Shows the portrait keyboard again and re-enables focus on its text box.
            showChatInput();
            DebugUtils.d("OtmPhone", "ORIENTATION_PORTRAIT");
        }
        // Cancels a refresh left over from an earlier rotation, so only the latest one redraws the
        // canvas.
        if (canvasTask != null && canvasTask.getStatus() != AsyncTask.Status.FINISHED) {
            canvasTask.cancel(true);
        }
        canvasTask = new SetCanvasTask();
        canvasTask.execute();
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Waits 200 ms in the background so the rotated layout can size the doodle view, then on the
     * UI thread rebuilds the canvas at the new size. If a lesson is on it reloads the current
     * page, and if a quiz is active it restores the statistics overlay.
     */
    class SetCanvasTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected Void doInBackground(Void... params) {
            return prepareCanvas(params);
        }
        
        @Override
        protected void onPostExecute(Void result) {
            refreshCanvas(result);
        }
        
        protected void refreshCanvas(Void result) {
            DebugUtils.d("OtmPhone", "SetCanvasAsyncTask");
            DebugUtils.d("OtmCanvas", "SetCanvasAsyncTask");
            doodleView.redraw();
            doodleView.reset();
            // Uses the doodle view's current size, which is valid only after the 200 ms wait lets
            // layout finish.
            doodleView.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
            if (onlineState.isLessonOn()) {
                onStateUpdated(onlineState.getCurPage());
            }
            // A non-zero quiz state means statistics are on screen. Quiz type 1 uses
            // PlaybackViewReleaser, 4 uses QuizPieView and 2 uses AudioViewReleaser, the same
            // mapping as onQuizStatisticsRec and onFinishQuiz.
            if (confController.getState() != 0 && confController.getQuizType() == 1) {
                PlaybackViewReleaser.getInstance(courseArea, doodleView).restore(coursePager, confController.getStatistics());
            } else if (confController.getState() != 0 && confController.getQuizType() == 4) {
                QuizPieView.getInstance(courseArea, doodleView).restore(coursePager, confController.getStatistics());
            } else if (confController.getState() != 0 && confController.getQuizType() == 2) {
                AudioViewReleaser.getInstance(courseArea, doodleView).restore(coursePager, confController.getStatistics());
            }
            super.onPostExecute(result);
        }
        
        /**
         * Runs on a background thread. An interrupted sleep is ignored and the redraw still
         * follows.
         */
        protected Void prepareCanvas(Void... params) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
            return null;
        }
    }
    
    /**
     * Each call creates and enables a new listener. cancelTimers disables the one stored last.
     */
    private final void enableOrientationListener() {
        orientationListener = new OrientationListener(this, getActivity());
        orientationListener.enable();
    }

    /**
     * Portrait sizing. The course area spans the full screen width with no side margins, and its
     * height comes from the caller.
     */
    void setCourseAreaHeight(int rlCourseAreaHeigh) {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) courseArea.getLayoutParams();
        rlParams.height = (rlCourseAreaHeigh);// 设置当前控件布局的高度
        rlParams.width = screenWidth;
        rlParams.leftMargin = 0;
        rlParams.rightMargin = 0;
        DebugUtils.printLogE("h:" + rlParams.height + " width:" + rlParams.width);
        courseArea.setLayoutParams(rlParams);// 将设置好的布局参数应用到控件中
    }
    
    /**
     * Landscape sizing that centers a 4:3 area. Because screenWidth and screenHeight were measured
     * in portrait, screenWidth minus the status bar is the usable height. For example, width 1080
     * and status bar 60 give 1020 × 4 / 3 = 1360 px wide, and with screenHeight 1920 the margins
     * are (1920 − 1360) / 2 = 280 px on each side.
     */
    public void updateLandscapeCourseArea() {
        int courseAreaWidth = (screenWidth - statusBarHeight) * 4 / 3;
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) courseArea
                .getLayoutParams();
        rlParams.height = (screenHeight);// 设置当前控件布局的高度
        rlParams.width = (courseAreaWidth);
        int margin = (screenHeight - courseAreaWidth) / 2;
        rlParams.leftMargin = (margin);
        rlParams.rightMargin = (margin);
        DebugUtils.printLogE("updateCourseAreaLandspace h:" + rlParams.height
                + " width:" + rlParams.width + "mScreenHeight = " + screenHeight);
        courseArea.setLayoutParams(rlParams);// 将设置好的布局参数应用到控件中
    }
    
    /**
     * Same width and height as updateLandscapeCourseArea, but with zero margins, so the area sits
     * at the left edge instead of centered.
     */
    public void updateLandscapeCourseAreaFull() {
        int courseAreaWidth = (screenWidth - statusBarHeight) * 4 / 3;
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) courseArea
                .getLayoutParams();
        rlParams.height = (screenHeight);// 设置当前控件布局的高度
        rlParams.width = (courseAreaWidth);
        rlParams.leftMargin = (0);
        rlParams.rightMargin = (0);
        DebugUtils.printLogE("updateCourseAreaLandspace h:" + rlParams.height
                + " width:" + rlParams.width + "mScreenHeight = " + screenHeight);
        courseArea.setLayoutParams(rlParams);// 将设置好的布局参数应用到控件中
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        doodleView.release();
        CourseUrlCache.clear();
        cancelTimers();
        if (confController != null) {
            confController.release();
        }
        ConferenceController.initEngine();
        lessonManager.releaseSession();
        courseDrawer.release();
        LoginManager.logout();
        LoginManager.clearAccountData();
        ModelFactory.releaseManager(context);
        statusView.release();
    }
    
    /**
     * Assigned at the end of onCreateView. showPageAt uses it only while
     * AppConstants.isconfigchange is set.
     */
    private WeakFragmentHandler handler;
    
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        coursePager.postInvalidate();
        coursePagerAdapter.notifyDataSetChanged();
        lessonManager.startSession();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        lessonManager.stopSession();
    }

    @Override
    public void initView(View view) {
        mainLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
        mainTopLayout = (RelativeLayout) view.findViewById(R.id.rlMainTop);
        statisticsLayout = (RelativeLayout) view.findViewById(R.id.rlTestStatistics);
        createNoticeView = (TextView) view.findViewById(R.id.creat_notice_btn);
        msgTipView = (TextView) view.findViewById(R.id.msg_tip_phone);
        discussLayout = view.findViewById(R.id.teacher_oline_disuss_layout);
        verticalLayout = (RelativeLayout) view.findViewById(R.id.teacher_oline_vertical_only);
        doodleView = (DoodleView) view.findViewById(R.id.dv);
        coursePager = (HackyViewPager) view.findViewById(R.id.dfvpCourse);
        waitingLayout = (RelativeLayout) view.findViewById(R.id.rlStudentWaiting);
        headerLayout = (RelativeLayout) view.findViewById(R.id.rlHeader);
        portraitIcon = (ImageView) view.findViewById(R.id.ivOrientationPortrait);
        landscapeView = (TextView) view.findViewById(R.id.tvOrientationLandscape);
        backView = (TextView) view.findViewById(R.id.tvBack);
        draftTextView = (TextView) view.findViewById(R.id.tvDraftText);
        chatKeyboard = (KJChatKeyboard) view.findViewById(R.id.chat_msg_input_box);
        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.chat_listview);
        timeBeforeLessonView = (TextView) view.findViewById(R.id.tvTimeBeforeLesson);
        startLessonView = (TextView) view.findViewById(R.id.tvStartLesson);
        llMember = (LinearLayout) view.findViewById(R.id.llMember);
        // The chat ListView lives inside the pull-to-refresh wrapper. Adapters and touch handling
        // are attached to it, not to the wrapper.
        chatListView = pullRefreshList.getRefreshableView();
        memberCountView = (TextView) view.findViewById(R.id.tvMemberCount);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        coursewareLoadingLayout = (LinearLayout) view.findViewById(R.id.llCourseWareLoading);
        courseArea = (RelativeLayout) view.findViewById(R.id.rlCourseArea);
        discussLayout.setVisibility(View.VISIBLE);
        chatKeyboard.getFaceBtn().setBackgroundResource(
                R.drawable.icon_face_phone_normal);
        portraitIcon.setVisibility(View.GONE);
        titleLayout = (RelativeLayout) view.findViewById(R.id.rlTitle);
        portraitButton = (Button) view.findViewById(R.id.orientationPortraitBtn);
        chatButton = (Button) view.findViewById(R.id.btnChat);
        if (scheduleDto != null && scheduleDto.getTitle() != null) {
            titleView.setText(scheduleDto.getTitle());
        }
        // Two panels share onlineState: one over the portrait area and one over the course area
        // for landscape. onPair and onConfigurationChanged show one and hide the other.
        verticalPanel = new OnlineNoticeView(verticalLayout, onlineState);
        coursePanel = new OnlineNoticeView(courseArea, onlineState);
        // the landscape chat bar is fed and muted from the start (onMessages, onPair), not only after a rotation
        orientationBar = new GroupChatPanelView(mainLayout, screenWidth, screenHeight, this);
        orientationBar.hide();
        // The header takes list position 0, so message i sits at position i + 1. With 10 messages
        // the last one is at position 10, which is why onMessages treats a last visible position
        // below messageList.size() as "not at the bottom".
        headerView = inflater.inflate(R.layout.chat_list_head_view, chatListView,
                false);
        chatListView.addHeaderView(headerView);
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(scheduleDto.getCourseId());
        if (muteStatus == null || muteStatus.equals("")) {
            muteStatus = "1";
            AccountPreferences.getInstance().setMuteStatus(scheduleDto.getCourseId(), 1);
        }
        if (muteStatus.equals("3")) {
            chatKeyboard.setMute(true);
        }
        LoginManager.setCallback(this);
        statusView = new EnterClassroomView(activity, mainLayout, this);
    }

    @Override
    public void initData() {
        statusView.setTargetProgress(85);
        statusView.showConnectStep(EnterClassroomView.ConnectStep.three);
        TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir()
                + "teachingOneToManyCourseWares/"
                + scheduleDto.getCourseId() + "/";

        loadClassTime();

        loadMuteList();

        // The model is stopped before its callbacks are replaced and the course reply is requested
        // again.
        roomModel.stop();
        roomModel.setResultCallback(this);
        roomModel.setStateListener(this);
        roomModel.loadCourseReply(context, this);
        confController = new QuizManager(scheduleDto.getCourseId(), this);
    }
    
    @Override
    public void setAdapter() {

        coursePagerAdapter = new CourseViewPagerAdapter(context,
                onlineState.getCourseUrls(), null, doodleView, screenWidth, coursePager);

        coursePager.setAdapter(coursePagerAdapter);

        messageAdapter = new ChatMessageAdapter(getActivity(), messageList, createMessageListener());

        chatListView.setAdapter(messageAdapter);
    }
    
    @Override
    public void setListener() {
        chatButton.setOnClickListener(this);
        portraitButton.setOnClickListener(this);
        doodleView.setOnClickListener(this);
        llMember.setOnClickListener(this);
        portraitIcon.setOnClickListener(this);
        landscapeView.setOnClickListener(this);
        msgTipView.setOnClickListener(this);
        createNoticeView.setOnClickListener(this);

        coursePager.addOnPageChangeListener(new TeachingOtmPhoneOnPageChangeListener(doodleView, coursePager));

        pullRefreshList.setOnScrollListener(new ScrollPageListener(this));

        pullRefreshList.setOnScrollToLastCallBackListener(new ScrollToLastListener(this));
        // Pull-to-refresh starts disabled. The refresh and scroll-to-last listeners are still
        // attached.
        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshList.setOnRefreshListener(new OneToManyPhonePullRefreshListener(this));
    }

    @Override
    public void onMessages(final List<MessageBean> messages, long timestamp) {
        lastRecTime = timestamp;
        // Sample the scroll position before appending: the user counts as at the bottom only when
        // the last message row, at position messageList.size() because of the header, is visible.
        if (pullRefreshList.getRefreshableView()
                .getLastVisiblePosition() < messageList.size()) {
            if (newMsgState == 0) {
                newMsgState = 1;
            }
        }
        if (messages != null && messages.size() > 0) {
            String lastMessageTime = messages.get(0).getRecDt();
            if (messageList.size() > 0) {
                int lastMessagePositions = messageList.size() - 1 >= 0 ? messageList
                        .size() - 1 : 0;
                String messagesBeans_time = messageList
                        .get(lastMessagePositions).getRecDt();
                if (messagesBeans_time.equals(lastMessageTime)) {
                    messages.remove(0);
                }
            }

            messageList.addAll(messages);

            messageAdapter.refresh();
            orientationBar.showMessages(messageList);
            // Any state other than 1 (idle, just sent, tip tapped) scrolls to the newest message,
            // hides the tip and resets the counter.
            if (1 != newMsgState) {
                unreadCount = 0;
                msgTipView.setVisibility(View.GONE);
                int selection = messageAdapter.getCount() > 0 ? messageAdapter.getCount() - 1 : messageAdapter.getCount();
                chatListView.setSelection(selection);
                newMsgState = 0;
            } else {
                unreadCount++;
                msgTipView.setVisibility(View.VISIBLE);
                if (unreadCount < 99) {
                    msgTipView.setText(String.valueOf(unreadCount));
                } else {
                    msgTipView.setText("99+");
                }
            }
        }
    }
    
    private OnItemActionListener createMessageListener() {
       return new MuteItemListener(this);
    }
    
    /**
     * Teachers (roleid 1) and level-3 users cannot be muted, so they get a tip instead of a
     * dialog. Otherwise the prompt offers to unmute when uri.muteStatus is 1 and to mute in every
     * other case, and MuteClickListener acts on the confirm button.
     */
    void showMuteDialog(final ConfUserUri uri, final String arg) {
        String message;
        if (3 == uri.level || 1 == uri.roleid) {
            ToastUtils.showLongToast(context, context.getResources()
                    .getString(R.string.mute_authorization_tip));
            return;
        }  else {
            if (1 == uri.muteStatus) {
                message = "确定解除禁言:" + uri.username;
            } else {
                message = "确定禁言:" + uri.username;
            }
        }
        AlertDialogUtil.showAlertDialog(activity, null, message, "取消", "确定",
                null, new MuteClickListener(this, uri));
    }
    
    /**
     * Starts from an empty schedule so later calls do not fail when the intent carries no
     * "courseBean". stepStatus stays 0 if absent. The course id becomes the global channel name,
     * so it must run before anything that uses TeachingConstant.CHANNEL_NAME.
     */
    private void readIntentExtras() {
        scheduleDto = new OTMScheduleDto();
        final Intent activityIntent = activity.getIntent();
        if (activityIntent.hasExtra("stepStatus")) {
            stepStatus = activityIntent.getIntExtra("stepStatus", 0);
        }
        if (activityIntent.hasExtra("classroomId")) {
            onlineState.setClassroomId(activityIntent.getStringExtra("classroomId"));
        }
        if (activityIntent.hasExtra("courseBean")) {
            scheduleDto = activityIntent.getParcelableExtra("courseBean");
        }
        TeachingConstant.CHANNEL_NAME = scheduleDto.getCourseId();
    }

    @Override
    public void onPair(final String command, final String arg) {
        if (arg.equals("3")) {
            onlineState.setNoticeClose(false);
            verticalPanel.setNotice(command);
            coursePanel.setNotice(command);
            if (orientation == 0) {
                coursePanel.show();
            } else if (orientation == 1) {
                verticalPanel.show();
            }
        } else if (arg.equals("5")) {
            if (command.equals("isAll")) {
                chatKeyboard.setMute(true);
                chatKeyboard.hideLayout();
                chatKeyboard.hideKeyboard(getActivity());
            } else {
                muteMap.put(command, 0);
            }
            // Every mute or unmute command, single-user ones included, updates the landscape bar
            // for users who are neither a teacher (role 1) nor level 3.
            if (1 != UserInfoHelper.getUserInfo().getRole() && 3 != UserInfoHelper.getUserInfo().getLevel()) {
                orientationBar.setMuted(true);
            }
        } else if (arg.equals("6")) {
            if (command.equals("isAll")) {
                chatKeyboard.setMute(false);
            } else {
                muteMap.remove(command);
            }
            if (1 != UserInfoHelper.getUserInfo().getRole() && 3 != UserInfoHelper.getUserInfo().getLevel()) {
                orientationBar.setMuted(false);
            }
        }
    }

    @Override
    public void onText(String command) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Wires the input listener and face data into the chat keyboard, and gives the chat list a
     * touch listener that dismisses input when the list is touched.
     */
    private void initChatKeyboard() {
        sendClickUtils = new ChatSendClickUtils();

        chatKeyboard.setOnOperationListener(new InputListener(this));

        List<String> facesList = new ArrayList<String>();

        File faceFolder = new File("");

        if (faceFolder.isDirectory()) {
            for (File f : faceFolder.listFiles()) {
                if (!f.isHidden())
                    facesList.add(f.getAbsolutePath());
            }
        }

        chatKeyboard.setFaceData(facesList);

        chatListView.setOnTouchListener(createTouchListener());
    }

    private View.OnTouchListener createTouchListener() {
        return new HideInputTouchListener(this);
    }

    /**
     * The mute status decides the command. 1 sends "6" to unmute and anything else sends "5", the
     * same codes onPair handles.
     */
    void sendMuteToggle(ConfUserUri uri, String classroomId) {
        if (1 == uri.muteStatus) {
            sendMuteMessage(classroomId, "6");
        } else {
            sendMuteMessage(classroomId, "5");
        }
    }

    /**
     * The first argument is the command target. Besides a classroom id, onUserUri passes "isAll"
     * or "sync" here, and "isAll" is the value onPair tests for whole-class mute.
     */
    private void sendMuteMessage(String classroomId, String command) {
        messageSender.sendCommand(classroomId, command);
    }

    /**
     * Rejects rapid repeat sends except in debug builds. In test mode the typed text is replaced
     * by a generated line carrying the participant count and a counter that increases with each
     * send. Empty text only shows a tip.
     */
    public void sendChatMessage() {
        if (!ProjectConfig.DEBUG_MODE
                && sendClickUtils.isFastSendClick()) {
            Toast.makeText(getActivity(),
                    getString(R.string.chat_send_too_fast_tip),
                    Toast.LENGTH_SHORT).show();
        }  else {
            String chatContent = chatKeyboard.getEditTextBox().getText().toString();
            if (testMode) {
                chatContent = "测试消息: confid= " + lessonManager.getParticipantCount() + " " + testMsgCount++;
            }

            if (TextUtils.isEmpty(chatContent)) {
                Toast.makeText(getActivity(),
                        getString(R.string.chat_send_char_empty_tip),
                        Toast.LENGTH_SHORT).show();
            } else {

                messageSender.sendMessage(chatContent);

                // State 2 makes the next onMessages batch, which normally includes this message,
                // scroll to the bottom.
                newMsgState = 2;

                // Both inputs are cleared so the portrait keyboard and the landscape bar do not
                // keep the sent text.
                chatKeyboard.getEditTextBox().setText("");
                if (null != orientationBar) {
                    orientationBar.setInputText("");
                }
            }
        }
    }

    /**
     * testMode makes sendChatMessage generate its content, and the long-running task posted here
     * drives the test sends. stopTestMode resets the counter for the next run.
     */
    private void startTestMode() {
        testMode = true;
        postTestMessage();
    }

    private void stopTestMode() {
        testMode = false;
        testMsgCount = 0;
    }

    private void postTestMessage() {
        ThreadPoolManager.postLongTask(new RefreshLoopTask(this, "createTestMsg"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        chatKeyboard.hideLayout();
        chatKeyboard.hideKeyboard(getActivity());
        if (orientation == 0) {
            chatKeyboard.setVisibility(View.GONE);
            orientationBar.setInputText(chatKeyboard.getEditTextBox().getText().toString());
        }
        if (id == R.id.ivOrientationPortrait) {
            DebugUtils.d("OtmPhone", "ivOrientationPortrait");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (id == R.id.tvOrientationLandscape) {
            DebugUtils.d("OtmPhone", "tvOrientat ionLandscape");
            // Pending hide messages and any running header animation are cancelled before the
            // header is hidden, so a delayed message cannot change it during rotation.
            uiHandler.removeCallbacksAndMessages(null);
            if (headerLayout.getAnimation() != null) {
                headerLayout.getAnimation().cancel();
            }
            headerLayout.setVisibility(View.INVISIBLE);
            createNoticeView.setVisibility(View.GONE);
            // Requesting landscape triggers onConfigurationChanged, which does the actual layout
            // switch.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (id == R.id.dv) {
            // A tap on the doodle area shows the header in portrait (1) or the title bar in
            // landscape (0). Both hide again through uiHandler after 3 s.
            DebugUtils.d("OtmPhone", "dv");
            if (orientation == 1) {
                showHeaderWithText("86人在线");
            }
            if (orientation == 0) {
                showTitleBar(titleLayout);
            }
        } else if (id == R.id.tvBack) {
            // During a lesson, leaving needs confirmation. Otherwise a progress dialog is shown
            // and the class statistics are uploaded at once.
            if (onlineState.isLessonOn()) {
                AlertDialogUtil
                        .showAlertDialog(activity,
                                0,
                                R.string.leave_class_hint,
                                R.string.cancle,
                                R.string.sure,
                                null, new ExitClassroomListener(this));
            } else {
                showProgessDialog(R.string.processing_exit_classroom,
                        R.string.processing_exit_classroom,
                        false);
                // The length is the time since beginTime in milliseconds, cast to int: 90 minutes
                // is 5,400,000 ms, well within int range.
                long endTime = System.currentTimeMillis();
                long lengthTime = endTime - beginTime;
                uploadClassStatistics(beginTime, System.currentTimeMillis(), (int) lengthTime);
            }

        } else if (id == R.id.llMember) {

            getContext().startActivity(
                    new Intent(getContext(),
                            TeachingOneToManyMemberPhoneActivity.class));

        } else if (id == R.id.msg_tip_phone) {
            // Jumps to the last message and clears the unread count. State 3 lets the next batch
            // scroll to the end as well.
            int selection = messageAdapter.getCount() > 0
                    ? messageAdapter.getCount() - 1 : messageAdapter.getCount();
            chatListView.setSelection(selection);
            newMsgState = 3;
            msgTipView.setVisibility(View.GONE);
            unreadCount = 0;
        } else if (id == R.id.creat_notice_btn) {
            // Level-3 users open the notice editor. Other users ask for the course reply again and
            // wait for a notice.
            if (3 == UserInfoHelper.getUserInfo().getLevel()) {
                Intent intent = new Intent(context, TeachingOneToManyCreatNoticehoneActivity.class);
                intent.putExtra("courseid", scheduleDto.getCourseId());
                startActivity(intent);
            } else {
                // The flag remains set until onMessage clears it. If onFinish still sees it,
                // no notice arrived and a tip is shown.
                noticePending = true;
                roomModel.loadCourseReply(context, this);
            }
        }
    }

    @Override
    public void onDoodleUpdated(final int behavior, final int clr, final float width, final int transparent) {
    }

    @Override
    public void onVideoLayoutChanged(int speakerIndex, float lmargin, float rmargin, boolean lmirror, boolean rmirror) {
    }

    @Override
    public void onTimeTick(final int time) {
        doodleView.redraw();
    }

    @Override
    public void onStateUpdated(final int value) {
        DebugUtils.d("OtmPhone", "selectPageAction path:" + value);
        if (onlineState.isCourseWareReady()) {
            if (waitingLayout.getVisibility() == View.VISIBLE) {
                waitingLayout.setVisibility(View.GONE);
            }
            if (coursePager.getVisibility() != View.VISIBLE) {
                coursePager.setVisibility(View.VISIBLE);
                coursePager.refresh();
            }
            resetActionMode();
            showPageAt(value);
        } else {
            onlineState.setCurPage(value);
        }
    }
    
    /**
     * Action mode 1 marks a move in progress. It is cancelled and the previous point reset to (0,
     * 0), so the next stroke does not join the old one.
     */
    private void resetActionMode() {
        if (onlineState.getAction_mode() == 1) {
            courseDrawer.cancelMove();
            onlineState.setAction_mode(0);
            onlineState.setPreX(0);
            onlineState.setPreY(0);
        }
    }

    /**
     * The page is selected and the doodle layer cleared at once, but during a configuration change
     * the load is posted 200 ms later through handler, matching the wait in SetCanvasTask, so it
     * lands on the resized canvas.
     */
    private void showPageAt(final int value) {
        onlineState.setCurPage(value);
        doodleView.clear();
        courseDrawer.selectPage(value);
        if (!AppConstants.isconfigchange) {
            courseDrawer.loadPage(value, true);
        } else {
            // 配置变化时延迟加载页面
            Message msg = new Message();
            msg.what = 1;
            msg.obj = value;
            handler.sendMessageDelayed(msg, 200);
        }
    }

    /**
     * Maps an absolute page index to its section. With 12 courseware and 10 draft pages, index 5
     * is TYPE_ONE, 15 is TYPE_TWO, 22 or higher is TYPE_THREE, and a negative index gives -1.
     */
    private int getCourseSectionType(int position) {
        onlineState.getAllCourseUrls().size();
        int coursesize = onlineState.getCourseUrls().size();
        int draftsize = onlineState.getDraftUrls().size();
        if (position >= coursesize + draftsize) {
            return TYPE_THREE;
        } else if (position >= 0 && position < coursesize) {
            return TYPE_ONE;
        } else if (position >= coursesize && position < coursesize + draftsize) {
            return TYPE_TWO;
        } else {
            return -1;
        }
    }

    /**
     * Turns the stored absolute selection into an index within the section's own list by
     * subtracting the sizes of the sections before it. With 12 courseware and 10 draft pages, a
     * capture selection of 25 becomes item 3. The adapter's URL map and the doodle mode are
     * switched only when the section differs from what the adapter shows.
     */
    void showCoursePage(int positionFlag, boolean c) {
        int selectposition = 0;
        switch (positionFlag) {
            case TYPE_ONE:
                selectposition = onlineState.getCOURCESELECTPOSITION();
                break;
            case TYPE_TWO:
                selectposition = onlineState.getDRAFTSELECTPOSITION()
                        - onlineState.getCourseUrls().size();
                break;
            case TYPE_THREE:
                selectposition = onlineState.getCAPUTERSELECTPOSITION()
                        - onlineState.getCourseUrls().size()
                        - onlineState.getDraftUrls().size();
                break;
            default:
                break;
        }

        // Courseware and draft sections are handled here. A changed section gets its own URL map
        // and doodle mode: 1 with true for courseware, 2 with false for drafts.
        if (positionFlag == TYPE_ONE || positionFlag == TYPE_TWO) {
            if (positionFlag != coursePagerAdapter.getType()) {
                switch (positionFlag) {
                    case TYPE_ONE:
                        doodleView.setMode(1, true);
                        coursePagerAdapter
                                .setUrls(onlineState.getCourseUrls());
                        coursePagerAdapter.setType(positionFlag);
                        coursePagerAdapter.notifyDataSetChanged();
                        break;
                    case TYPE_TWO:
                        doodleView.setMode(2, false);
                        coursePagerAdapter
                                .setUrls(onlineState.getDraftUrls());
                        coursePagerAdapter.setType(positionFlag);
                        coursePagerAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                coursePager.setCurrentItem(selectposition, false);
            } else {
                // When the section is unchanged, URLs are reloaded only during a configuration
                // change, because the pager adapter may have been rebuilt. Otherwise the code just
                // repositions.
                if (AppConstants.isconfigchange) {
                    switch (positionFlag) {
                        case TYPE_TWO:
                            doodleView.setMode(2, false);
                            coursePagerAdapter
                                    .setUrls(onlineState.getDraftUrls());
                            coursePagerAdapter.setType(positionFlag);
                            coursePagerAdapter.notifyDataSetChanged();
                            break;
                        case TYPE_THREE:
                            doodleView.setMode(3, false);
                            coursePagerAdapter.setUrls(onlineState
                                    .getCaptureUrls());
                            coursePagerAdapter.setType(positionFlag);
                            coursePagerAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
                coursePager.setCurrentItem(selectposition, false);
            }
        }
        // The capture section always reloads its URL map, because onPeerStatusUpdated and
        // onUserListRefreshed add captured pages to it.
        if (positionFlag == TYPE_THREE) {
            doodleView.setMode(3, false);
            coursePagerAdapter.setUrls(onlineState
                    .getCaptureUrls());
            coursePagerAdapter.setType(positionFlag);
            coursePagerAdapter.notifyDataSetChanged();
            if (positionFlag != coursePagerAdapter.getType()) {
                coursePager.setCurrentItem(selectposition, false);
            } else {
                coursePager.setCurrentItem(selectposition, false);
            }
        }
        if (selectionType == TYPE_THREE) {
            doodleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the absolute index in the slot of its section and records the section. A negative
     * index matches no branch and leaves both the slots and selectionType unchanged.
     */
    private void updateSelectionPosition(final int value) {
        onlineState.getAllCourseUrls().size();
        int coursesize = onlineState.getCourseUrls().size();
        int draftsize = onlineState.getDraftUrls().size();
        if (value >= coursesize + draftsize) {
            selectionType = TYPE_THREE;
            onlineState.setCAPUTERSELECTPOSITION(value);
        } else if (value >= 0 && value < coursesize) {
            selectionType = TYPE_ONE;
            onlineState.setCOURCESELECTPOSITION(value);
        } else if (value >= coursesize && value < coursesize + draftsize) {
            selectionType = TYPE_TWO;
            onlineState.setDRAFTSELECTPOSITION(value);
        }
    }
    
    @Override
    public void onPeerStatusUpdated(final String id, final String path,
                                    final int value) {
        onlineState.setCurPage(value);
        DebugUtils.d("OtmPhone", "recvImage path:" + path);
        updateSelectionPosition(value);
        switch (selectionType) {
            case TYPE_ONE:
                draftTextView.setVisibility(View.GONE);
                showCoursePage(selectionType, false);

                break;
            case TYPE_TWO:
                draftTextView.setVisibility(View.VISIBLE);
                showCoursePage(selectionType, false);
                break;
            case TYPE_THREE:
                draftTextView.setVisibility(View.GONE);
                if (value == onlineState.getAllCourseUrls().size()) {
                    onlineState.getAllCourseUrls().put(value, path);
                    onlineState.getCaptureUrls().put(
                            value - onlineState.getCourseUrls().size()
                                    - onlineState.getDraftUrls().size(), path);
                    showCoursePage(selectionType, false);
                } else {
                    showCoursePage(selectionType, true);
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
    public void onNoticeReceived(final String arg) {

        DebugUtils.d("OtmPhone", "recvLessonState:" + arg);

        if (arg.equals("6")) {
            onlineState.setLessonOn(true);
            if (waitingLayout.getVisibility() == View.VISIBLE) {
                waitingLayout.setVisibility(View.GONE);
            }
            ToastUtils.toastShort(context, R.string.teaching_class_on);
            coursePager.setVisibility(View.VISIBLE);
            coursePager.refresh();
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
        } else if (arg.equals("2")) {
            onlineState.setLessonOn(false);
            ToastUtils.toastShort(context, R.string.teaching_class_over);
            if (stepStatus != 401) {
                AlertDialogUtil
                        .showAlertDialog(activity,
                                0,
                                R.string.lesson_over_go_comment,
                                R.string.cancle,
                                R.string.go_comment,
                                null, new OpenCommentListener(this));
            }
        } else if (arg.equals("8")) {
            doodleView.clear();
            courseDrawer.setUrls(onlineState.getAllCourseUrls());
        }
    }

    @Override
    public void onPeerAdded(final String id, final String path) {

    }
    
    @Override
    public void onPeerMuteUpdated(final String id, final String path,
                                  final int value) {
        if (!onlineState.getAllCourseUrls().containsValue(path)) {
            courseDrawer.addPage(id, path, value);
        }
        onStateUpdated(value);
    }

    @Override
    public void onRecordingUpdated(final String id, final String path,
                                   final String confid) {

    }
    
    @Override
    public void onImageAccepted(final ConfImageConfirmData.Data mArray) {
    }
    
    @Override
    public void onUserListRefreshed(final Map<Integer, String> array,
                                    final int value, final String uids) {
        if (uids.equals("") || uids.contains(StringUtils.getUidRoleSchoolCode())) {
            Map<Integer, String> temp = new HashMap<>();
            int courseSize = onlineState.getCourseUrls().size();
            int drfatsize = onlineState.getDraftUrls().size();
            int diff = courseSize + drfatsize;
            for (int key : array.keySet()) {
                String val = array.get(key);
                if (!onlineState.getAllCourseUrls().containsValue(val)) {
                    onlineState.getAllCourseUrls().put(key, val);
                    courseDrawer.addPage("", val, key);
                    temp.put(key - diff, val);
                }
            }
            onlineState.getCaptureUrls().putAll(temp);
            onStateUpdated(value);
        }
    }
    
    @Override
    public void onWarningReceived(final String arg) {
        
    }
    
    @Override
    public void requestSession(String remoteName, String sipUri) {
        confController.requestSession(remoteName, sipUri);
    }
    
    @Override
    public void onTipReceived(String arg) {
        
    }
    
    @Override
    public void onWarning(String err) {
        
    }
    
    @Override
    public void onReady() {
        hidenProgessDialog();
    }
    
    @Override
    public void onJoinSuccess() {
        AppConstants.isconfigchange = false;
        hidenProgessDialog();
        refreshOnlineCount();
        initCourseWareCanvas();
        lessonManager.startPreview();
        roomModel.joinRoom();
        confController.start();
        statusView.setTargetProgress(100);
        statusView.showConnectStep(EnterClassroomView.ConnectStep.four);
    }

    @Override
    public void onUnmuteAll() {
        statusView.showState(EnterClassroomView.EnterState.conf_problem);
    }

    @Override
    public void onQueryResult(String classroomId) {
        if (null == classroomId || classroomId.length() == 0) {
            statusView.showState(EnterClassroomView.EnterState.conf_problem);
        } else {
            lessonManager.setParticipantRole(classroomId, scheduleDto.getType());
        }
    }

    @Override
    public void onNetworkChanged() {
        statusView.showState(EnterClassroomView.EnterState.conf_problem);
    }

    public void onConfIdle() {

    }
    
    @Override
    public void onParticipantUpdated(ParticipantModel paramParticipant) {
        if (paramParticipant.getUserUri().roleid == 1) {// 教师进入教室
            ToastUtils.toastShort(context, R.string.teaching_teacher_come);
            if (onlineState.getCourseUrls() == null || onlineState.getCourseUrls().size() == 0) {
                loadCoursewares();
            }
        }
        refreshOnlineCount();
    }
    
    @Override
    public void onSpeakerChanged() {
    }
    
    @Override
    public void onLayoutChanged() {
    }
    
    @Override
    public void onMuteAll() {
        ToastUtils.toastShort(context, R.string.teaching_kicked);
    }
    
    @Override
    public void onLeave() {
        AlertDialogUtil
                .showAlertDialog(activity, 0,
                        R.string.conf_did_leaved,
                        R.string.cancle,
                        R.string.sure,
                        new ReloadClickListener(this), new FinishActivityListener(this));
    }
    
    @Override
    public void onEnd() {
        AlertDialogUtil.showDialogForOneButton(activity, "教室已关闭",
                "确定", new ExitRecordListener(this));
    }
    
    @Override
    public void onParticipantChanged(ParticipantModel paramParticipant) {

        refreshOnlineCount();
        if (UserInfoHelper.getUserInfo().getRole() == 4
                && paramParticipant.getUserUri().roleid == 1) {
            ToastUtils.toastShort(context, R.string.teaching_teacher_leave_class);
        }
    }
    
    @Override
    public void onVolumeChanged(VolumnBean paramVolume) {
        
    }
    
    @Override
    public void onVideoStateChanged() {
        
    }
    
    public void onReconnected() {
    }
    
    /**
     * Resets the drawer's shared state. When any pages exist it marks the drawer ready, sizes its
     * canvas and the doodle view from the doodle view's current size, and resets the current page
     * to 0.
     */
    private void initCourseWareCanvas() {
        AssistantController.reset();
        if (onlineState.getAllCourseUrls() != null
                && onlineState.getAllCourseUrls().size() > 0) {
            courseDrawer.setReady(true);
            doodleView.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
            courseDrawer.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
            onlineState.setCurPage(0);
        }
    }
    
    /**
     * Only teachers (role 1) and level-3 users load the mute list from the database. It replaces
     * muteMap with user id → role.
     */
    private void loadMuteList() {
        if (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo().getRole()) {
            MsgDbHelper muteDbHelper = new MsgDbHelper();
            List<MuteListBean> muteList = muteDbHelper.getMuteList(scheduleDto
                    .getCourseId());
            muteMap = new HashMap<>();
            for (MuteListBean muteListBean : muteList) {
                muteMap.put(muteListBean.getUserid(),
                        muteListBean.getRole());
            }
        }
    }
    
    /**
     * Puts the courseware selection on the first page, then requests the courseware list.
     */
    final void selectFirstCourse() {
        onlineState.setCOURCESELECTPOSITION(0);
        loadCoursewares();
    }
    
    /**
     * Appends 10 draft pages that share one stripe background: draft keys 0–9, and full-map keys
     * that follow the courseware. With 12 courseware pages they occupy 12–21, and the draft
     * selection starts at 12. The current section is then shown and course wares are marked ready.
     */
    final void onCourseWaresReady() {
        onlineState.setDRAFTSELECTPOSITION(onlineState.getCourseUrls().size());
        final String bgImg = getBgImageDir() + "draft_stripes.png";
        int size = onlineState.getCourseUrls().size();
        for (int i = 0; i < 10; i++) {
            onlineState.getDraftUrls().put(i, bgImg);
            onlineState.getAllCourseUrls().put(size + i, bgImg);
        }
        coursePagerAdapter.notifyDataSetChanged();

        showCoursePage(selectionType, false);

        onlineState.setCourseWareReady(true);
        // On the first call listenerBound is still false, so the else branch only hands the URLs
        // to the drawer and startLesson below binds the listeners. Later calls by role-4 users
        // also resend lesson state "7" when a lesson is on, or show the pager once the countdown
        // has reached 0.
        if (listenerBound
                && UserInfoHelper.getUserInfo().getRole() == 4) {
            courseDrawer.setUrls(onlineState.getAllCourseUrls());
            if (onlineState.isLessonOn()) { // 上课啦
                courseDrawer.sendLessonState("7");
            } else if (onlineState.getTimeBeforeLesson() <= 0) { // 过了上课时间 还没上课 相当于倒计时完成
                timeBeforeLessonView.setText(R.string.time_to_lesson);
                if (onlineState.isCourseWareReady()) {
                    if (waitingLayout.getVisibility() == View.VISIBLE) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                    coursePager.setVisibility(View.VISIBLE);
                }
                coursePager.refresh();
            }
        } else {
            courseDrawer.setUrls(onlineState.getAllCourseUrls());
        }
        startLesson();
    }
    
    /**
     * Uses the app's external files directory, or internal storage when that is unavailable, and
     * creates the background image folder below it before returning the path, which ends in a
     * slash.
     */
    private String getBgImageDir() {
        File externalPath = activity.getExternalFilesDir(null);
        String path = externalPath != null ? externalPath.getAbsolutePath()
                : activity.getFilesDir().getAbsolutePath();
        path += "/mtc/bgimage/";
        File file = new File(path);
        file.mkdirs();
        return path;
    }
    
    /**
     * Works only while the view is hidden, so repeated taps while it is showing do not queue more
     * hide messages. The view is sent in msg.obj with a 3000 ms delay.
     */
    public void showTitleBar(View title) {
        if (title.getVisibility() != View.VISIBLE) {
            title.setVisibility(View.VISIBLE);
            Message msg = uiHandler.obtainMessage();
            msg.obj = title;
            uiHandler.sendMessageDelayed(msg, 3000);
            DebugUtils.d("OtmPhone", "showTitle");
        }
    }
    
    /**
     * The create-notice button appears with the header only when the quiz state is 0. The delayed
     * message carries no obj, unlike the one from showTitleBar.
     */
    public void showHeaderWithText(String text) {
        if (headerLayout.getVisibility() != View.VISIBLE) {
            headerLayout.setVisibility(View.VISIBLE);
            if (confController.getState() == 0) {
                createNoticeView.setVisibility(View.VISIBLE);
            }
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(), 3000);
            DebugUtils.d("OtmPhone", "showTitle");
        }
    }

    /**
     * Takes milliseconds and stores whole seconds: 90,000 ms becomes 90. It then posts the
     * countdown runnable once.
     */
    private void startCountdown(long seconds) {
        onlineState.setTimeBeforeLesson(seconds / 1000);
        timerHandler.post(timeUpdater);
    }
    
    Runnable timeUpdater = new PhoneCountdownTask(this);
    
    /**
     * A classroom id from the intent is needed. Without one the entry view shows a conference
     * problem.
     */
    final void enterClassroom() {
        if (onlineState.getClassroomId() != null && onlineState.getClassroomId().length() != 0) {
            lessonManager.removeParticipant(onlineState.getClassroomId());
        } else {
            statusView.showState(EnterClassroomView.EnterState.conf_problem);
        }
    }
    
    /**
     * Requests up to 100 courseware entries starting at offset 0 for this course.
     */
    private void loadCoursewares() {
        CourseApiImpl.getInstance().getCoursewares(scheduleDto.getCourseId(),
                0, 100, new OneToManyPhoneCoursewaresCallback(this, this));
    }

    Handler timerHandler = new PhoneCountdownHandler(this);

    /**
     * Makes startLesson run only once per fragment.
     */
    private boolean listenerBound = false;

    private void loadClassTime() {
        CourseApiImpl.getInstance().getClasstime(scheduleDto.getCourseId(),
                new OneToManyPhoneClasstimeCallback(this, this));
    }

    /**
     * Uploads an initial statistics record and starts the close countdown. If the lesson has not
     * started, a start time already past shows the "not prepared" text and reveals the pager, and
     * otherwise a countdown runs for start time minus beginTime. A stop time means the lesson is
     * over, and a start time alone means the lesson is running.
     */
    private void refreshLessonState() {
        uploadClassStatisticsSilently(beginTime, 0L, 0);
        startCountdownTimer();

        if (lessonStartTime == 0) { // 这种情况属于未开始上课
            long time = scheduleDto.getStartTime() - beginTime;
            if (time <= 0) {
                timeBeforeLessonView
                        .setText(R.string.teaching_coursewares_not_prepared);
                startLessonView.setVisibility(View.GONE);
                if (onlineState.isCourseWareReady()) {
                    if (waitingLayout.getVisibility() == View.VISIBLE) {
                        waitingLayout.setVisibility(View.GONE);
                    }
                    coursePager.setVisibility(View.VISIBLE);
                }
                coursePager.refresh();
            } else {
                startCountdown(time);
            }

        } else if (lessonStopTime != 0) { // 老师下课了
            ToastUtils.toastShort(context, R.string.lesson_off);
        } else if (lessonStartTime != 0 && lessonStopTime == 0) { // 教师已经上课
            onlineState.setLessonOn(true);
            timeBeforeLessonView.setText(R.string.lesson_on);
            courseDrawer.sendLessonState("7");
            courseArea.setBackgroundColor(Color.parseColor("#323232"));
            if (onlineState.isCourseWareReady()) {
                if (waitingLayout.getVisibility() == View.VISIBLE) {
                    waitingLayout.setVisibility(View.GONE);
                }
                coursePager.setVisibility(View.VISIBLE);
            }
            coursePager.refresh();
        }
    }
    
    /**
     * Starts the visible exit upload. FinishCallback receives the result.
     */
    void uploadClassStatistics(long start, long lengthTime, int length) {
        CourseApiImpl.getInstance().updateClassStatistics(scheduleDto.getCourseId(), start, lengthTime, length,
                new FinishCallback(this, this));
    }
    
    /**
     * Same upload with a callback that gives the user no feedback, used when the lesson state is
     * refreshed.
     */
    void uploadClassStatisticsSilently(long start, long lengthTime,
                                               int length) {
        CourseApiImpl
                .getInstance()
                .updateClassStatistics(scheduleDto.getCourseId(),
                        start, lengthTime, length,
                        new OneToManyPhoneEmptyCallback(this, this));
    }
    
    /**
     * The first call binds all listeners, starts the drawer and enters the classroom. Later calls
     * return at once.
     */
    final void startLesson() {
        if (!listenerBound) {
            listenerBound = true;
            setListener();
            courseDrawer.start();
            enterClassroom();
        }
    }

    /**
     * Any exception while reading participants is swallowed and the old count text stays.
     */
    private void refreshOnlineCount() {
        try {
            memberCountView.setText(lessonManager.getParticipants().size() + "人在线");
        } catch (Exception e) {
        }
    }

    private void clearMessageDb() {
        BundleDbHelper bundleDbHelper = new BundleDbHelper();
        bundleDbHelper.deleteAll(MessageBean.class);
    }

    /**
     * Copies the database result into a new LinkedList, the type the chat list uses.
     */
    LinkedList<MessageBean> loadHistoryMessages(long timeBefore) {
        MsgDbHelper chatMsgDbHelper = new MsgDbHelper();
        return new LinkedList<>(chatMsgDbHelper.getHistoryMsg(timeBefore, 1));
    }

    Runnable countdownRunnable = new ClassCountdownTask(this);
    
    Handler countdownHandler = new ClassCloseHandler(this);
    
    /**
     * Counts down to 30 minutes after the scheduled end, in seconds. An end time 45 minutes after
     * beginTime gives (45 + 30) × 60 = 4500 seconds.
     */
    private void startCountdownTimer() {
        countdownSeconds = (scheduleDto.getEndTime()
                + 30 * 60 * 1000 - beginTime) / 1000;
        countdownHandler.post(countdownRunnable);
    }
    
    /**
     * Removes both pending countdown runnables, disables the orientation listener and resets the
     * static orientation to -1.
     */
    private void cancelTimers() {
        if (timerHandler != null && timeUpdater != null) {
            timerHandler.removeCallbacks(timeUpdater);
        }
        if (countdownHandler != null && countdownRunnable != null) {
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        if (orientationListener != null) {
            orientationListener.disable();
        }
        orientation = -1;
    }

    @Override
    public void onMessage(String notice) {
        verticalPanel.setNotice(notice);
        verticalPanel.show();
        noticePending = false;
    }
    
    @Override
    public void onFinish() {
        if (noticePending) {
            ToastUtils.showShortToast(getActivity(), context.getResources()
                    .getString(R.string.no_notice_tip));
            noticePending = false;
        }
    }

    @Override
    public void onUserUri(ConfUserUri op, final int type) {
        String muteStatus = AccountPreferences.getInstance().getMuteStatus(roomModel.getCourseId());
        if (muteStatus == null || muteStatus.equals("")) {
            muteStatus = "1";
            AccountPreferences.getInstance().setMuteStatus(roomModel.getCourseId(), 1);
        }
        if (1 == type
                && (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo().getRole())) {
            if (muteStatus.equals("3")) { // 开启全员禁音
                DebugUtils.printLogE("OtmMute", "sendMuteMessage");
                sendMuteMessage("isAll", "5");
            } else if (muteStatus.equals("4")
                    || roomModel.getOnlineCount() <= 0) {
                sendMuteMessage("isAll", "6");
            } else if (op.roleid == 1 || op.level == 3) {
                DebugUtils.printLogE("OtmMute", "sendMuteMessage sync");
                sendMuteMessage("sync", "5");
            }
        }
    }
    
    @Override
    public void onStartQuiz(int type, int testid, int zuid, int[] items,
                            int index, int wait) {
        DebugUtils.d("OtmPhone", "onStartQuiz");
        if (type == 1)
            QuizResultView.getInstance(courseArea, confController).show(index, testid,
                    zuid, StringUtils.arrayToList(items), wait,
                    StringUtils.getUidRoleSchoolCode());
    }
    
    @Override
    public void onQuizAnswerRec(int result, StatisticsResultBean answer) {
        DebugUtils.d("OtmPhone", "onQuizAnswerRec");
        if (result == 1) {
            ToastUtils.toastShort(context, R.string.submit_success);
        } else if (result == -2) {
            ToastUtils.toastShort(context, R.string.submit_success);
        } else {
            ToastUtils.toastShort(context, R.string.submit_failed);
            DebugUtils.d("OtmPhone", "onQuizAnswerRec PARAM_FAILED");
        }
    }
    
    @Override
    public void onQuizStatisticsRec(int result, StatisticsResultBean answer) {
        DebugUtils.d("OtmPhone", "onQuizStatisticsRec");
        if (result == 1) {
            if (answer.getType() == 1) {
                PlaybackViewReleaser
                        .getInstance(statisticsLayout, doodleView)
                        .show(
                                answer,
                                answer.getQuizResultList().size(),
                                answer.getStudentCount(),
                                StringUtils
                                        .arrayToList(answer.getAnswer()),
                                coursePager, 0);
            } else if (answer.getType() == 4) {
                QuizPieView
                        .getInstance(statisticsLayout, doodleView)
                        .show(answer, answer.getStudentCount(),
                                StringUtils
                                        .arrayToList(answer.getAnswer()),
                                coursePager, 0);
            } else if (answer.getType() == 2) {
                AudioViewReleaser
                        .getInstance(statisticsLayout, doodleView)
                        .show(
                                answer,
                                answer.getQuizResultList().size(),
                                answer.getStudentCount(),
                                StringUtils
                                        .arrayToList(answer.getAnswer()),
                                coursePager, 0);

            }
            QuizResultView.getInstance(courseArea, confController).dismiss();
        }
    }
    
    @Override
    public void onFinishQuiz(int testid, int type) {
        DebugUtils.d("OtmPhone", "onFinishQuiz");
        if (type == 1)
            PlaybackViewReleaser.getInstance(statisticsLayout, doodleView).dismiss();
        else if (type == 4) {
            QuizPieView.getInstance(statisticsLayout, doodleView).dismiss();
        } else if (type == 2) {
            AudioViewReleaser.getInstance(statisticsLayout, doodleView).dismiss();
        }
        QuizResultView.getInstance(courseArea, confController).dismiss();
    }
    
    @Override
    public void onQuizState(int arg) {
    }

    /**
     * Progress goes from 25 at login, to 85 in initData, to 100 in onJoinSuccess. With neither Wi-Fi
     * nor mobile data, login is not attempted.
     */
    private void checkNetworkAndLogin() {
        // Any exception while starting the entry countdown or the login is swallowed, so the
        // status view is the only feedback.
        try {
            statusView.startCountdown();
            if (!DeviceUtils.isWifiNetwork(context) && !DeviceUtils.isMobileNetwork(context)) {
                statusView.showState(EnterClassroomView.EnterState.network_problem);
            } else {
                statusView.setTargetProgress(25);
                statusView.showConnectStep(EnterClassroomView.ConnectStep.one);
                LoginManager.login(this.scheduleDto.getCourseId(), context);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void loginOk() {
        getActivity().runOnUiThread(new InitDataRunnable(this));
    }

    @Override
    public void loginDidFail() {
        statusView.showState(EnterClassroomView.EnterState.conf_problem);
    }
    
    @Override
    public void logoutOk() {
        
    }
    
    @Override
    public void logouted() {
        
    }
    
    @Override
    public void authRequire(String s, String s2) {
        
    }
    
    @Override
    public void onProgressComplete() {
        showHeaderWithText("");
        refreshLessonState();
    }
    
    @Override
    public void onSwitchUpdated(int videoMute, int audioMute) {
    }
    
    @Override
    public void onVolumeChanged(int videoBase, int videoUp) {
    }

    /**
     * Copies the portrait keyboard's text into the landscape bar, so the draft carries over.
     */
    public void hideChatInput() {
        chatKeyboard.setVisibility(View.GONE);
        orientationBar.setInputText(chatKeyboard.getEditTextBox().getText().toString());
    }

    /**
     * In landscape, the text box takes focus and ActivityRunnable is posted 50 ms later, after the
     * keyboard has become visible.
     */
    public void showChatInput() {
        chatKeyboard.setVisibility(View.VISIBLE);
        chatKeyboard.getEditTextBox().setFocusable(true);
        chatKeyboard.getEditTextBox().setFocusableInTouchMode(true);
        if (orientation == 0) {
            chatKeyboard.getEditTextBox().requestFocus();
            chatKeyboard.postDelayed(new ActivityRunnable(this), 50);
        }
    }

    /**
     * Makes the portrait keyboard visible and opens one of its panels.
     */
    public void showChatKeyboard() {
        chatKeyboard.setVisibility(View.VISIBLE);
        chatKeyboard.showLayout(1);
    }

    public void hideChatKeyboard() {
        chatKeyboard.hideLayout();
    }

}
