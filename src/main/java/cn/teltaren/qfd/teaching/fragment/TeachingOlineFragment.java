/*
 * Runs the live one-to-many whiteboard classroom: it logs in, joins a conference, loads courseware
 * and keeps pages, doodles, chat, muting, quizzes, lesson timers and lesson recording in step with
 * peers. onCreateView reads the intent, binds the course repository, builds views and starts
 * login. loginOk runs initData, and the join callbacks lead to checkLessonStatus, which picks the
 * lesson state from the server times. onlineBean holds the shared page state and places
 * coursewares, then drafts, then captures in one global page index. Page changes funnel through
 * onStateUpdated, and doodle touches go through onTouch to doodleSyncController.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.cache.CourseUrlCache;
import cn.teltaren.android.qtapplib.conference.listener.ConfJoinListener;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.justalk.DoodleConfig;
import cn.teltaren.android.qtapplib.justalk.DoodleToolbar;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.Callbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.model.Callbacks.ChatCallback;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
import cn.teltaren.android.qtapplib.account.QuizManager;
import cn.teltaren.android.qtapplib.service.VideoUploadService;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.CacheUtil;
import cn.teltaren.android.qtapplib.utils.ChatSendClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.HorizontalListView;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.android.qtapplib.widget.PagerSlidingTabStrip;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.adapter.TeachingMessageAdapter;
import cn.teltaren.qfd.teaching.chat.TeachingChatMessage;
import cn.teltaren.qfd.teaching.listener.TeachingOtmPadOnPageChangeListener;
import cn.teltaren.qfd.teaching.chat.MessageDispatcher;
import cn.teltaren.qfd.teaching.chat.NoticeListener;
import cn.teltaren.qfd.teaching.playback.AssistantController;
import cn.teltaren.qfd.teaching.playback.ConferenceController;
import cn.teltaren.qfd.teaching.task.CourseSyncTask;
import cn.teltaren.qfd.teaching.view.AudioViewReleaser;
import cn.teltaren.qfd.teaching.view.ColorPanel;
import cn.teltaren.qfd.teaching.view.CoursePopupBuilder;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.ImagePickerMenu;
import cn.teltaren.qfd.teaching.view.MemberPanelView;
import cn.teltaren.qfd.teaching.view.OnlineNoticeView;
import cn.teltaren.qfd.teaching.view.PlaybackViewReleaser;
import cn.teltaren.qfd.teaching.view.QuizPieView;
import cn.teltaren.qfd.teaching.view.QuizResultView;
import cn.teltaren.qfd.teaching.view.ShapeToolbar;
import cn.teltaren.qfd.teaching.view.TeachingGuideView;
import cn.teltaren.qfd.teaching.view.TeachingToolbar;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 一对多授课白板Fragment
 */
public class TeachingOlineFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, ConfJoinListener,
		ConfMemberListener, QuizManager.QuizListener, ChatCallback, ConfCallbacks.ConfEventListener, UserUriCallback,
		BaseFragment.CommonInitMethod, NoticeListener.ChatEventListener, ColorPanel.ColorPanelListener,
		ImagePickerMenu.ImageSourceListener, ShapeToolbar.ShapeSelectListener, EnterClassroomView.EnterClassroomListener,
		MemberPanelView.OnMemberClickListener {
	// 课程状态
	private static final int LESSON_PREPARE = 0, LESSON_ON = 1, LESSON_FINISHED = 2, LESSON_OFF = 3, STATE_EXTRA = 4;
	private static final int PAGE_PRELOAD_COUNT = 20;
	private static final int REQUEST_CODE = 1003;
	/**
	 * Static, so every instance and any other class reading it see the same value. onCreate sets
	 * it to 0 and resetState puts it back to -1 when the fragment is destroyed.
	 */
	public static int sInstanceState = -1;
	/**
	 * Static flag read and written only by showCachedPicture. That method clears it while it works
	 * and sets it again before returning, so a call that finds it false does nothing.
	 */
	static boolean isDraftShowing = true;
	private TextView nameTopText;
	TextView stuTimeBeforeLessonText, stuStartLessonText;
	HorizontalListView coursewareList;
	RelativeLayout mainLayout, // 主界面
			studentWaitingLayout, teachingAreaLayout, // 讲堂界面
			testStatisticsLayout, snapViewLayout;
	// 工具区
	TeachingToolbar toolController;
	View matchParentView, placeholderView, spareView;
	View afterLessonView;
	RelativeLayout teacherTimeBeforeClassLayout;
	private TextView memberButton, discussButton, createNoticeButton;
	private ImageView timeBeforeClassCloseIcon, lessonStateIcon;
	private TextView lessonStateText;
	/**
	 * The check listener on this box turns conference audio on or off. updateLessonState also
	 * checks it, which fires the same listener.
	 */
	CheckBox voiceCheckBox;
	private View aboveVoiceView;
	/**
	 * Shown only for role 4 and disabled there, so it is a read-only indicator. onVolumeChanged
	 * checks it while the total volume is non-zero and clears it at zero.
	 */
	private CheckBox stuVoiceCheckBox;
	// 左下角侧边栏
	LinearLayout siderbarLayout;
	private LinearLayout discussLayout;
	public TextView backButton;
	/**
	 * Filled from the "courseBean" intent extra, or left as an empty DTO when the extra is absent.
	 * Its course id keys the repository, the cache folders, the quiz manager and every server
	 * call.
	 */
	OTMScheduleDto courseSchedule;
	// 保存当前对象实例，方便内部子类调用
	private BaseFragment selfFragment;
	/**
	 * Shows messageList. onMessages appends to that list and then calls refresh on this adapter.
	 */
	TeachingMessageAdapter messageAdapter;
	private long mNewTime;
	private LayoutInflater layoutInflater;
	private View chatHeadView;
	// 讨论区自定义布局
	private RelativeLayout discussContentLayout;
	LinearLayout coursewareLoadingLayout;
	KJChatKeyboard chatKeyboard;
	ListView chatListView;
	private ImageView discussNewMsgIcon;
	PullToRefreshListView pullToRefreshChatList;
	private ChatSendClickUtils chatSendClickUtils;
	/**
	 * Counts up from a base set by startLessonTimer, so it shows the time since the lesson started
	 * even when the user joins late.
	 */
	Chronometer lessonChronometer;
	HackyViewPager coursePager;
	TextView msgTipText;
	private ViewPager toolboxPager;
	// 工具托盘布局
	private RelativeLayout toolboxLayout;
	private PagerSlidingTabStrip toolboxTabStrip;
	private ImageView hideSideBarButton;
	// 信息通知Fragment
	private TeachingCreatNoticeFragment noticeFragment;
	// 白板
	DoodleView doodleView;
	/**
	 * Set in onAttach(Activity) and used from onCreateView onward for system services, the intent,
	 * dialogs and the fragment manager.
	 */
	Activity hostActivity;
	private boolean mIsSessionPrepared;
	private String[] tabTitles;
	private boolean mIsGoingBack;
	private AudioManager audioManager;
	private Uploader uploader;
	CourseViewPagerAdapter coursePagerAdapter;
	public TextView evaluateButton;
	PopupWindow testPopupWindow;
	private View testPopupView;
	/**
	 * Created in initData after login and created again by refreshQuizState. Before login it is
	 * null, which is why onClick and onTouch test for null before reading its status.
	 */
	QuizManager quizStateManager;
	MemberPanelView sidebarController;
	private OnlineNoticeView noticeController;
	/**
	 * Sends chat text and mute commands for this course.
	 */
	private MessageDispatcher chatSender;
	/**
	 * Wraps the conference session. onResume starts it, onPause stops it and onDestroy releases
	 * it.
	 */
	ConferenceController classroomController;
	/**
	 * Carries whiteboard traffic: page switches, strokes, capture URL lists and lesson state
	 * strings are sent through it.
	 */
	AssistantController doodleSyncController;
	/**
	 * The per-course data manager from ModelFactory. It is bound to the course id in onCreateView
	 * and released both here and in endLesson.
	 */
	CourseModelManager dataRepo;
	EnterClassroomView loadingStepView;
	private TeachingOtmPadOnPageChangeListener pageChangeListener;
	PopupWindow memberPopupWindow;
	private TextView popupDeleteText;
	/**
	 * A picked image path that is waiting to be uploaded. It is read and written only while
	 * holding pickLock.
	 */
	String pendingImagePath;
	/**
	 * Created by startSessionFlow, not at construction. goToPreviousPage and goToNextPage post to
	 * it, so they need startSessionFlow to have run first.
	 */
	FragmentHandler pageHandler;
	public TextView testButton;
	List<ParticipantModel> participants;
	private TextView stuLessonStateText;
	private View.OnClickListener clickListener;
	TextView timeBeforeLessonText;
	private TextView normalScreenText;
	private TextView returnToCourseWareText;
	TextView stuPageNumText;
	private TextView draftText;
	private TextView lessonTimeText;
	private TextView startLessonTimeText;
	private TextView clockText;
	TextView hinterText;
	private TextView praiseText;
	/**
	 * True between onPause and onResume.
	 */
	boolean isPaused = false;
	boolean classOverDialogShown = false;
	private boolean isFullScreen = false;
	private boolean mHideSideBarState = false;
	private List<View> draftVisibilityViews = null;
	/**
	 * Join time in milliseconds since the epoch. checkLessonStatus compares it with the schedule,
	 * and exitClassroom uses it to work out the stay length.
	 */
	long joinTime = 0L;
	/**
	 * 0 means no lesson start has been recorded. checkLessonStatus, startLessonTimer and
	 * stopLessonAndUpload branch on this.
	 */
	long lessonStartTime = 0L;
	/**
	 * A non-zero value marks the lesson as ended in checkLessonStatus, as long as a start time is
	 * also set.
	 */
	long lessonEndTime = 0L;
	// 课程结束后关闭教室的倒计时秒数
	long closeCountdownSeconds = 0L;
	long spareTime = 0L;
	/**
	 * One-shot guard, so the classroom-closed dialog in onEnd appears once per fragment.
	 */
	boolean classClosedShown = false;
	/**
	 * The chat history shown by messageAdapter. New batches are appended at the end.
	 */
	LinkedList<MessageBean> messageList = new LinkedList<MessageBean>();
	/**
	 * Tells onMessages how to react. At 1 it counts unread messages and shows msgTipText. Any
	 * other value makes it scroll to the bottom and reset to 0. Sending sets it to 2 and tapping
	 * the tip sets it to 3.
	 */
	int messageSourceMode = 0;
	/**
	 * True only while the discussion panel is open. While it is false, onMessages shows the
	 * new-message dot.
	 */
	private boolean isDiscussOpen = false;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private boolean mIsPageSlipping = false;
	private String mPendingClassRoomId = "";
	uk.co.senab.photoview.d photoAttacher = null;
	/**
	 * Unread count shown in msgTipText. It is capped on screen as "99+".
	 */
	int newMsgCount = 0;
	int spareInt = 0;
	/**
	 * Minimum change in the main layout's bottom edge that onLayoutChange treats as the soft
	 * keyboard opening or closing. At 0, any change counts.
	 */
	int keyboardThreshold = 0;
	/**
	 * Shared page and lesson state: the URL maps for coursewares, drafts and captures, the section
	 * positions, the current page and the lesson flags. Many of the controllers are given this
	 * same object.
	 */
	OlineBean onlineBean = new OlineBean();
	/**
	 * Countdown runnable posted by showTimeBeforeLesson. resetState removes it from mUiHandler.
	 */
	Runnable mRefreshRunnable = new LessonCountdownTask(this);
	Handler mUiHandler = new LessonCountdownHandler(this);
	private View.OnClickListener toolbarListener = new OnlineToolbarClickListener(this);
	private long curUiTime = 0L;
	/**
	 * Muted members keyed by uid, each with the value "0". onPair adds or removes entries, then
	 * asks the sidebar to resync.
	 */
	private HashMap<String, String> mMemberIndex = new HashMap<String, String>();
	/**
	 * Tells onActivityResult whether an upload may start at once. When it is false, the picked
	 * path is just left in pendingImagePath.
	 */
	boolean isPicking = false;
	/**
	 * A zero-length array used only as a monitor for the isPicking and pendingImagePath handoff.
	 */
	final byte pickLock[] = new byte[0];
	/**
	 * Receives the Uploader's result for a picked image.
	 */
	HttpHandler uploadHandler = new UploadResultHandler(this);
	/**
	 * The page queued by goToPreviousPage or goToNextPage but not yet applied. -2 means none.
	 * onStateUpdated resets it to -2 after a successful switch.
	 */
	private int mPendingPage = -2;
	/**
	 * FragmentHandler handles message codes PAGE_SELECT, PAGE_PREV and PAGE_REFRESH. Navigation
	 * posts only PAGE_SELECT.
	 */
	private final int PAGE_SELECT = 0;
	private final int PAGE_NEXT = 1;
	private final int PAGE_PREV = 2;
	private final int PAGE_REFRESH = 3;
	/**
	 * Set back to true each time FragmentHandler handles a PAGE_SELECT message.
	 */
	private boolean pageSwitchReady = true;
	/**
	 * showHint and showHintRes send it an empty message 3000 ms after showing a hint when the slow
	 * flag is true.
	 */
	private Handler timeoutHandler = new AnimationHideHandler(this);
	/**
	 * Guard for initOnce, so listeners are attached and joinClassroom runs only once per instance.
	 */
	boolean listenersSet = false;
	/**
	 * Posted on mHandler by showAfterLessonTimer. resetState removes it.
	 */
	Runnable mResultRunnable = new ElapsedTimerRunnable(this);
	Handler mHandler = new CountdownHandler(this);
	/**
	 * A single task reused for each recording stop. startRecordVideo replaces its parameter before
	 * posting it again.
	 */
	private ThreadPoolTask recordVideoTask = new UpdateClassStatusTask(this, "stopRecordDoodleVideo");
	Handler spareHandler = new MergeVideoHandler(this);
	/**
	 * Posted on lessonHandler by startLessonRefresh, which only role 1 reaches. resetState removes
	 * it.
	 */
	Runnable lessonRefreshRunnable = new RefreshTimerRunnable(this);
	Handler lessonHandler = new ClassOverHandler(this);
	/**
	 * Screen position of the test button. It is filled once when the test popup is first built and
	 * reused for every later show.
	 */
	private int[] popupLocation = new int[2];
	Handler spareHandler2 = new OnlineUploadHandler(this);

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so root layout params from the XML are not applied against a
		// container.
		View rootView = inflater.inflate(R.layout.teaching_oline_fragment_layout, null);

		// Screen size comes from the default display and is handed to the pager adapter.
		WindowManager windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = windowManager.getDefaultDisplay().getWidth();
		mScreenHeight = windowManager.getDefaultDisplay().getHeight();
		DebugUtils.d("hxd", "mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight);
		// Clear the static move flag and any picked image left by an earlier instance before
		// anything else runs.
		AppConstants.ismovedoodleview = false;
		isPicking = false;
		pendingImagePath = null;
		selfFragment = this;
		// Must come before the repository is bound, because bindCourse needs courseSchedule's
		// course id.
		readIntentExtras();
		dataRepo = ModelFactory.getManager(this.context);
		DataRepoBean dataRepoBean = new DataRepoBean(courseSchedule.getCourseId());
		dataRepo.bindCourse(context, dataRepoBean);
		// initView creates loadingStepView, which checkNetworkAndJoin uses, and setAdapter needs
		// the views from initView, so these three calls must stay in this order.
		initView(rootView);
		setAdapter();
		initFaceData();
		checkNetworkAndJoin();
		// The controllers are built after checkNetworkAndJoin has started login. loginOk and
		// initData do not touch these three fields.
		chatSender = new MessageDispatcher(dataRepo, this);
		classroomController = new ConferenceController(context, dataRepo, this);
		doodleSyncController = new AssistantController(dataRepo, doodleView, onlineBean, this, snapViewLayout);
		backButton.setOnClickListener(this);

		TeachMainActivity.setCurrentFragment(this);
		// Posted so the layout adjustment runs after mainLayout has been measured.
		mainLayout.post(new OnlineLayoutAdjustRunnable(this));
		CacheUtil.checkCacheTip(context);

		return rootView;
	}

	final void selectFirstCourseware() {
		// Resets the courseware position to the first page before the list is requested again.
		onlineBean.setCOURCESELECTPOSITION(0);
		loadCourseware();
	}

	/**
	 * Adds ten draft pages after the courseware pages, all showing the same striped background.
	 * With 12 coursewares, the drafts take global indexes 12 to 21 in allCourseUrls and local keys
	 * 0 to 9 in draftUrls, and DRAFTSELECTPOSITION becomes 12.
	 */
	final void addDraftPages() {
		// 设置草稿纸的第一页位置（从最后一页课程的后面变为草稿纸的第一页）
		onlineBean.setDRAFTSELECTPOSITION(onlineBean.getCourseUrls().size());
		String draftPath = getBackgroundImageDir() + "draft_stripes.png";
		int courseCount = onlineBean.getCourseUrls().size();
		for (int i = 0; i < 10; i++) {
			onlineBean.getDraftUrls().put(i, draftPath);
			onlineBean.getAllCourseUrls().put(courseCount + i, draftPath);
		}
		onlineBean.getPreViewListAdapter().notifyDataSetChanged();
		coursePagerAdapter.notifyDataSetChanged();
		// Rebinds the pager for the current type now that the page maps have grown.
		switchCoursewareType(onlineBean.getCurrentType(), false);

		// The striped image itself is prepared by a background task. The URLs above only point at
		// its path.
		prepareBackgroundImage();
	}

	private void prepareBackgroundImage() {
		new CoursePictureLoadTask(this).execute(new Void[0]);
	}

	/**
	 * Uses the app's external files folder and falls back to internal storage when external
	 * storage is unavailable. The trailing slash lets callers add a file name directly.
	 */
	private String getBackgroundImageDir() {
		File dir = hostActivity.getExternalFilesDir(null);
		String picDirPath = null;
		if (dir != null) {
			picDirPath = dir.getAbsolutePath() + "/mtc/bgimage/";
		} else {
			File cacheDir = hostActivity.getFilesDir();
			picDirPath = cacheDir.getAbsolutePath() + "/mtc/bgimage/";
		}
		// 建立文件夹
		File destDir = new File(picDirPath);
		// The mkdirs result is not checked. An existing folder is fine.
		destDir.mkdirs();

		return picDirPath;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = activity;
	}

	private void readIntentExtras() {// 获取参入的课程ID及相关课程信息

		// A default DTO, so the method still leaves courseSchedule set when the intent has no
		// "courseBean" extra.
		courseSchedule = new OTMScheduleDto();

		Intent intent = hostActivity.getIntent();
		if (intent.hasExtra("stepStatus")) {
			onlineBean.setStepStatus(intent.getIntExtra("stepStatus", 0));
		}

		if (intent.hasExtra("classroomId")) {
			onlineBean.setClassroomId(intent.getStringExtra("classroomId"));
		}

		if (intent.hasExtra("courseBean")) {
			courseSchedule = (OTMScheduleDto) intent.getParcelableExtra("courseBean");
		}
		// Publishes the course id as a static channel name for other classes.
		TeachingConstant.CHANNEL_NAME = this.courseSchedule.getCourseId();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstanceState = 0;
	}

	@Override
	public void initData() { // 初始化数据模型
		// Login has finished by now, so the entry screen moves to step three at 85 percent.
		// checkNetworkAndJoin set 25 and loginOk set 50.
		loadingStepView.setTargetProgress(85);
		loadingStepView.showConnectStep(EnterClassroomView.ConnectStep.three);
		// Courseware images are cached per account and per course under this folder.
		TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir() + "teachingOneToManyCourseWares/"
				+ courseSchedule.getCourseId() + "/";
		ImageUtil.initImageCache();
		// The three database helpers must be in place before loadLastPage posts its query task.
		onlineBean.setCoursePictureDbHelper(new CoursePictureDbHelper());
		onlineBean.setLastPageDbHelper(new LastPageDbHelper());
		onlineBean.setUploadVideoDbHelper(new UploadVideoDbHelper());
		loadLastPage();
		loadClassTime();

		// Stop any earlier activity before this fragment registers as state listener and result
		// callback, then load the course replies.
		dataRepo.stop();
		dataRepo.setStateListener(this);
		dataRepo.setResultCallback(this);
		dataRepo.loadCourseReply(context, this);

		// The quiz manager is created only here, so it stays null until login completes.
		quizStateManager = new QuizManager(courseSchedule.getCourseId(), this);
	}

	@Override
	public void initView(View view) {
		createNoticeButton = (TextView) view.findViewById(R.id.teacher_oline_creat_notice_btn);
		hideSideBarButton = (ImageView) view.findViewById(R.id.hide_side_bar_btn_pad);
		msgTipText = (TextView) view.findViewById(R.id.msg_tip);
		coursewareList = (HorizontalListView) view.findViewById(R.id.hlvCourseware);
		doodleView = (DoodleView) view.findViewById(R.id.dv);
		onlineBean.setDoodleTools(new DoodleToolbar(context, doodleView));
		mainLayout = (RelativeLayout) view.findViewById(R.id.rlMain);
		snapViewLayout = (RelativeLayout) view.findViewById(R.id.rlSnapView);
		teachingAreaLayout = (RelativeLayout) view.findViewById(R.id.rlTeachingArea);
		testStatisticsLayout = (RelativeLayout) view.findViewById(R.id.rlTestStatistics);
		coursewareLoadingLayout = (LinearLayout) view.findViewById(R.id.llCourseWareLoading);
		returnToCourseWareText = (TextView) view.findViewById(R.id.tvReturnToCourseWare);
		normalScreenText = (TextView) view.findViewById(R.id.tvNormalScreen);
		matchParentView = view.findViewById(R.id.vMatchParent);
		stuPageNumText = (TextView) view.findViewById(R.id.tvStuPageNum);
		draftText = (TextView) view.findViewById(R.id.tvDraftText);
		startLessonTimeText = (TextView) view.findViewById(R.id.tvStartLessonTime);
		clockText = (TextView) view.findViewById(R.id.tvClock);
		lessonStateText = (TextView) view.findViewById(R.id.tvTeaLessonState);
		studentWaitingLayout = (RelativeLayout) view.findViewById(R.id.rlStudentWaiting);
		hinterText = (TextView) view.findViewById(R.id.tvHinter);
		praiseText = (TextView) view.findViewById(R.id.tvPraise);
		nameTopText = (TextView) view.findViewById(R.id.tvNameTop);
		timeBeforeLessonText = (TextView) view.findViewById(R.id.tvTimeBeforeLesson);
		stuStartLessonText = (TextView) view.findViewById(R.id.tvStuStartLesson);
		voiceCheckBox = (CheckBox) view.findViewById(R.id.cbVoice);
		aboveVoiceView = view.findViewById(R.id.vAboveCbVoice);
		backButton = (TextView) view.findViewById(R.id.teacher_oline_back_btn);
		memberButton = (TextView) view.findViewById(R.id.teacher_oline_member_btn);
		discussButton = (TextView) view.findViewById(R.id.teacher_oline_disuss_btn);
		testButton = (TextView) view.findViewById(R.id.teacher_oline_test_btn);
		evaluateButton = (TextView) view.findViewById(R.id.teacher_oline_evaluate_btn);
		lessonStateIcon = (ImageView) view.findViewById(R.id.ivTeaLessonStateIcon);
		stuVoiceCheckBox = (CheckBox) view.findViewById(R.id.cbStuVoice);
		coursePager = (HackyViewPager) view.findViewById(R.id.dfvpCourse);

		siderbarLayout = (LinearLayout) view.findViewById(R.id.teacher_oline_siderbar_layout);
		discussLayout = (LinearLayout) view.findViewById(R.id.teacher_oline_disuss_layout_pad);

		discussContentLayout = (RelativeLayout) view.findViewById(R.id.teacher_oline_disuss_content_pad);
		chatKeyboard = (KJChatKeyboard) view.findViewById(R.id.chat_msg_input_box_pad);

		stuLessonStateText = (TextView) view.findViewById(R.id.tvStuLessonState);
		pullToRefreshChatList = (PullToRefreshListView) view.findViewById(R.id.chat_listview_pad);
		chatListView = pullToRefreshChatList.getRefreshableView();
		teacherTimeBeforeClassLayout = (RelativeLayout) view.findViewById(R.id.rlTeacherTimeBeforeClass);

		toolboxLayout = (RelativeLayout) view.findViewById(R.id.toolbox_layout_face1);
		toolboxPager = (ViewPager) view.findViewById(R.id.toolbox_pagers_face1);

		lessonChronometer = (Chronometer) view.findViewById(R.id.chronometer);
		stuTimeBeforeLessonText = (TextView) view.findViewById(R.id.tvStuTimeBeforeLesson);
		timeBeforeClassCloseIcon = (ImageView) view.findViewById(R.id.ivTeacherTimeBeforeClassClose);
		discussNewMsgIcon = (ImageView) view.findViewById(R.id.teacher_oline_disussnew_msg_icon);
		// initToolbar runs before applyRoleVisibility, because the role 4 branch there hides the
		// toolbar it creates.
		initToolbar();
		applyRoleVisibility();
		sidebarController = new MemberPanelView(siderbarLayout, this);
		sidebarController.setMemberListener(this);
		noticeController = new OnlineNoticeView(discussContentLayout, onlineBean);

		chatHeadView = layoutInflater.inflate(R.layout.chat_list_head_view_pad, chatListView, false);
		chatListView.addHeaderView(chatHeadView);

		// A missing mute status is treated as "1" and saved, so later reads in onUserUri find a
		// value.
		String strMuteStatus = AccountPreferences.getInstance().getMuteStatus(dataRepo.getCourseId());
		if (strMuteStatus == null || strMuteStatus.equals("")) {
			strMuteStatus = "1";
			AccountPreferences.getInstance().setMuteStatus(dataRepo.getCourseId(), 1);
		}

		// Only role 1 or level 3 users get mute controls. A stored "3" starts them with chat muted
		// and the mute-all state on. Everyone else gets a disabled sidebar.
		if (1 == UserInfoHelper.getUserInfo().getRole() || 3 == UserInfoHelper.getUserInfo().getLevel()) {
			if (strMuteStatus.equals("3")) {
				chatKeyboard.setMuted(true);
				sidebarController.setMuteAll(true);
			} else {
				sidebarController.setMuteAll(false);
			}
		} else {
			sidebarController.setSidebarEnabled(false);
		}

		if (3 == UserInfoHelper.getUserInfo().getLevel()) {
			createNoticeButton.setVisibility(View.VISIBLE);
		} else {
			createNoticeButton.setVisibility(View.GONE);
		}

		LoginManager.setCallback(this);
		// Created last. checkNetworkAndJoin, called right after initView in onCreateView, needs
		// it.
		loadingStepView = new EnterClassroomView(hostActivity, mainLayout, this);

	}

	/**
	 * Detects the soft keyboard from changes in the main layout's bottom edge. With threshold 0, a
	 * bottom going from 1200 to 700 shrinks by 500, so both margins drop to 0. Going back up by
	 * 500 restores the dimension margins. A 0 on either side is skipped, because it comes from the
	 * first layout pass.
	 */
	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (oldBottom != bottom) {
			RelativeLayout.LayoutParams r1 = (RelativeLayout.LayoutParams) siderbarLayout.getLayoutParams();
			RelativeLayout.LayoutParams snap = (RelativeLayout.LayoutParams) snapViewLayout.getLayoutParams();
			if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
				r1.bottomMargin = 0;
				snap.bottomMargin = 0;
			} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
				r1.bottomMargin = (int) getResources().getDimension(R.dimen.teacher_oline_siderbar_layout_margin_bottom);
				snap.bottomMargin = (int) getResources().getDimension(R.dimen.snap_view_margin_bottom);
			}
			siderbarLayout.setLayoutParams(r1);
			snapViewLayout.setLayoutParams(snap);
		}
	}

	final void sendChatMessage() {
		// Debug builds skip the fast-send check. Otherwise a quick second send is refused with a
		// toast.
		if (ProjectConfig.DEBUG_MODE || !chatSendClickUtils.isFastSendClick()) {
			String text = chatKeyboard.getEditTextBox().getText().toString();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(getActivity(), getString(R.string.chat_send_char_empty_tip), Toast.LENGTH_SHORT).show();
			} else {
				chatSender.sendMessage(text);
				// Sending sets mode 2, which differs from 1, so the next onMessages scrolls to the
				// bottom and shows the sender's own message.
				messageSourceMode = 2;
				chatKeyboard.getEditTextBox().setText("");
			}

		} else {
			Toast.makeText(getActivity(), getString(R.string.chat_send_too_fast_tip), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Updates the local page first, then forwards the page to peers only when this side may send
	 * doodle data. onNoticeReceived and checkLessonStatus grant that to role 1.
	 */
	final void selectPage(int position) {
		onStateUpdated(position);
		if (onlineBean.isCanSendDoodleData()) {
			doodleSyncController.loadPage(position, true);
		}
	}

	@Override
	public void setAdapter() {
		onlineBean.setPreViewListAdapter(new PreViewListAdapter(this.context));
		onlineBean.getPreViewListAdapter().setCourseid(this.courseSchedule.getCourseId());
		// The pager starts on the courseware map. switchCoursewareType later swaps in the draft or
		// capture map.
		coursePagerAdapter = new CourseViewPagerAdapter(this.context, onlineBean.getCourseUrls(), this, doodleView, mScreenWidth, coursePager);
		coursePagerAdapter.setCourseId(this.courseSchedule.getCourseId());
		coursePager.setAdapter(coursePagerAdapter);
		coursePager.setDoodleView(doodleView);
		coursewareList.setAdapter(onlineBean.getPreViewListAdapter());
		messageAdapter = new TeachingMessageAdapter(getActivity(), messageList, createMessageListener());
		chatListView.setAdapter(messageAdapter);
	}

	@Override
	public void setListener() {
		mainLayout.addOnLayoutChangeListener(this);
		hideSideBarButton.setOnClickListener(this);
		createNoticeButton.setOnClickListener(this);
		coursewareList.setOnItemClickListener(this);
		normalScreenText.setOnClickListener(this);
		returnToCourseWareText.setOnClickListener(this);
		memberButton.setOnClickListener(this);
		discussButton.setOnClickListener(this);
		testButton.setOnClickListener(this);
		evaluateButton.setOnClickListener(this);
		voiceCheckBox.setOnCheckedChangeListener(this);
		lessonStateIcon.setOnClickListener(this);
		timeBeforeClassCloseIcon.setOnClickListener(this);
		msgTipText.setOnClickListener(this);
		pageChangeListener = new TeachingOtmPadOnPageChangeListener(doodleView, coursePager, doodleSyncController);
		coursePager.addOnPageChangeListener(pageChangeListener);
		chatKeyboard.getEditTextBox().setOnEditorActionListener(new SearchEditorActionListener(this));
		pullToRefreshChatList.setOnScrollListener(new HistoryScrollListener(this));
		// Pull-to-refresh gestures are disabled, but the refresh and scroll listeners stay
		// attached.
		pullToRefreshChatList.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshChatList.setOnRefreshListener(new PullRefreshListener(this));
		aboveVoiceView.setOnClickListener(new TriggerClickListener(this));
	}

	void showTimeBeforeLesson(long timeBeforeLesson) {
		// Takes milliseconds and stores seconds, so 300000 becomes 300 for the countdown runnable.
		onlineBean.setTimeBeforeLesson(timeBeforeLesson / 1000L);
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			teacherTimeBeforeClassLayout.setVisibility(View.VISIBLE);
		}
		mUiHandler.post(mRefreshRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		// The conference session follows the fragment's visibility: it stops here and starts again
		// in onResume.
		classroomController.stopSession();
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		// The normal-screen layout is restored on the first resume only. The bean flag keeps this
		// from repeating.
		if (onlineBean.isNormalSceenInit() == false) {
			restoreNormalScreen(true);
			onlineBean.setNormalSceenInit(true);
		}
		classroomController.startSession();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugUtils.d("hxd", "teaching oline onDestroy");
		// Release order: drawing surface and caches first, then timers, repository, quiz, engine,
		// session, sync controller, the repository factory entry, the entry view, and finally the
		// account data.
		doodleView.release();
		CourseUrlCache.clear();
		resetState();
		dataRepo.stop();
		if (quizStateManager != null) {
			quizStateManager.release();
		}
		ConferenceController.initEngine();
		classroomController.releaseSession();
		doodleSyncController.release();
		ModelFactory.releaseManager(context);
		loadingStepView.release();
		LoginManager.clearAccountData();
	}

	private void resetState() {
		// Clears the bean, removes the three posted runnables so no timer fires into a destroyed
		// view, and marks the instance state as gone.
		onlineBean.cleanVariable();
		if (mUiHandler != null && mRefreshRunnable != null) {
			mUiHandler.removeCallbacks(mRefreshRunnable);
		}
		if (mHandler != null && mResultRunnable != null) {
			mHandler.removeCallbacks(mResultRunnable);
		}

		if (lessonHandler != null && lessonRefreshRunnable != null) {
			lessonHandler.removeCallbacks(lessonRefreshRunnable);
		}
		sInstanceState = -1;
	}

	@Override
	public void onClick(View view) {
		int requestId = view.getId();
		if (requestId == R.id.tvReturnToCourseWare) {
			// While a quiz is running, leaving drafts or captures is blocked.
			if (quizStateManager != null && quizStateManager.getStatus() != 0) {
				ToastUtils.toastShort(context, "当前有测验进行中");
				return;
			}
			returnToCourseWareText.setVisibility(View.GONE);
			draftText.setVisibility(View.GONE);
			// COURCESELECTPOSITION is already a global index, because the courseware section
			// starts at 0.
			selectPage(onlineBean.getCOURCESELECTPOSITION());
		} else if (requestId == R.id.teacher_oline_back_btn) {
			// 学生端
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				// In both roles, leaving during a lesson asks for confirmation. The confirming
				// listener differs by role. Other roles do nothing on back.
				if (onlineBean.isLessonOn()) {
					AlertDialogUtil.showAlertDialog(hostActivity, 0, R.string.leave_class_hint, R.string.cancle, R.string.sure, null,
							new ExitClassListener(this));
				} else {
					exitClassroom();
				}
				// 老师端
			} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
				if (onlineBean.isLessonOn()) {
					int text = R.string.leave_class_hint;
					AlertDialogUtil.showAlertDialog(hostActivity, 0, text, R.string.cancle, R.string.sure, null, new OnlineLessonClickListener(this));
				} else {
					exitClassroom();
				}
			}
		} else if (requestId == R.id.teacher_oline_member_btn) {
			switchSidebarTab(requestId);
		} else if (requestId == R.id.teacher_oline_disuss_btn) {
			switchSidebarTab(requestId);
		} else if (requestId == R.id.teacher_oline_test_btn) {
			if (quizStateManager != null && quizStateManager.getStatus() != 0) {
				ToastUtils.toastShort(context, "当前有测验进行中");
				return;
			}
			if (onlineBean.isLessonOn()) {
				toggleTestMenu();
			} else {
				ToastUtils.toastShort(context, R.string.lesson_on_usable);
			}
		} else if (requestId == R.id.teacher_oline_evaluate_btn) {
			chatKeyboard.hideLayout();
			hideSideBarButton.setVisibility(View.GONE);
			siderbarLayout.setVisibility(View.GONE);
			sidebarController.setSidebarVisible(false);
			discussLayout.setVisibility(View.GONE);
			memberButton.setSelected(false);
			discussButton.setSelected(false);
			createNoticeButton.setSelected(false);
			evaluateButton.setSelected(true);
			TeachingCommentFragment commentFragment = new TeachingCommentFragment();
			commentFragment.setSchedule(this.courseSchedule);
			commentFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			commentFragment.show(hostActivity.getFragmentManager(), commentFragment.getClass().getName());
			commentFragment.setParentFragment(this);
		} else if (requestId == R.id.ivTeacherTimeBeforeClassClose) {
			teacherTimeBeforeClassLayout.setVisibility(View.GONE);
		} else if (requestId == R.id.ivTeaLessonStateIcon) {
			// The state icon acts as a three-step button. In PREPARE it shows the countdown panel.
			// In LESSON_ON it runs stopLessonAndUpload. In LESSON_FINISHED it asks to close the
			// class, with a quiz-specific text while a quiz is running.
			switch (onlineBean.getCurrentLessonState()) {
			case LESSON_PREPARE: {
				siderbarLayout.setVisibility(View.GONE);
				teacherTimeBeforeClassLayout.setVisibility(View.VISIBLE);
				break;
			}
			case LESSON_ON: {
				stopLessonAndUpload();
				break;
			}
			case LESSON_FINISHED: {
				int stringId = R.string.confirm_close_class_hint;
				if (quizStateManager.getStatus() != 0) {
					stringId = R.string.stop_class_and_exit_quiz_hint;
				}
				AlertDialogUtil.showAlertDialog(hostActivity, 0, stringId, R.string.cancle, R.string.sure, null, new OnlinePageClickListener(this));
				break;
			}
			default:
				break;
			}

		} else if (requestId == R.id.msg_tip) {
			// Jump to the last row and reset the unread counter. Mode 3 lets the next batch
			// auto-scroll again.
			int msgPos = messageAdapter.getCount() > 0 ? (messageAdapter.getCount() - 1) : messageAdapter.getCount();
			chatListView.setSelection(msgPos);
			messageSourceMode = 3;
			msgTipText.setVisibility(View.GONE);
			newMsgCount = 0;
		} else if (requestId == R.id.all_mute_btn_pad) {
			// The dialog style is the opposite of the current state: 2 asks to lift mute-all, 1
			// asks to mute all.
			if (sidebarController.isAllMuted()) {
				showMuteDialog(2);
			} else {
				showMuteDialog(1);
			}
		} else if (requestId == R.id.member_searcher_pad) {
			// Toggles member search. The search state and its visibility always change together.
			if (sidebarController.isSearchMode()) {
				sidebarController.setSearchActive(false);
				sidebarController.setSearchVisible(false);
			} else {
				sidebarController.setSearchActive(true);
				sidebarController.setSearchVisible(true);
			}
		} else if (requestId == R.id.member_search_ret_del_btn_pad) {
			sidebarController.setSearchCleared(false);
			sidebarController.clearSearch();
			sidebarController.refreshList();
		} else if (requestId == R.id.teacher_oline_creat_notice_btn) {
			chatKeyboard.hideLayout();
			hideSideBarButton.setVisibility(View.GONE);
			siderbarLayout.setVisibility(View.GONE);
			sidebarController.setSidebarVisible(false);
			discussLayout.setVisibility(View.GONE);
			memberButton.setSelected(false);
			discussButton.setSelected(false);
			evaluateButton.setSelected(false);
			createNoticeButton.setSelected(true);
			noticeFragment = new TeachingCreatNoticeFragment();
			noticeFragment.setSelectedView(createNoticeButton);
			noticeFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
			noticeFragment.show(hostActivity.getFragmentManager(), noticeFragment.getClass().getName());
			noticeFragment.setParentFragment(this);
		} else if (requestId == R.id.hide_side_bar_btn_pad) {
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int requestId = buttonView.getId();
		if (requestId == R.id.cbVoice) {
			// Marks audio as chosen once, so a later change to LESSON_ON does not force the box
			// back on.
			onlineBean.setAudioOpenOnce(true);
			classroomController.setAudioEnabled(isChecked);
			if (isChecked) {
				ToastUtils.toastLong(context, R.string.audio_open);
			} else {
				ToastUtils.toastLong(context, R.string.audio_close);
			}
		}

	}

	/**
	 * The member and discussion panels share the sidebar and exclude each other. Tapping the open
	 * one closes everything, and requestId 0 closes everything as well. isDiscussOpen is cleared
	 * first and set again only when the discussion panel opens.
	 */
	void switchSidebarTab(int requestId) {
		isDiscussOpen = false;
		teacherTimeBeforeClassLayout.setVisibility(View.GONE);
		chatKeyboard.hideLayout();

		if (R.id.teacher_oline_member_btn == requestId) {
			if (sidebarController.isPanelShown()) {
				hideSideBarButton.setVisibility(View.GONE);
				siderbarLayout.setVisibility(View.GONE);
				sidebarController.setSidebarVisible(false);
				discussLayout.setVisibility(View.GONE);
				memberButton.setSelected(false);
				discussButton.setSelected(false);
				evaluateButton.setSelected(false);
				createNoticeButton.setSelected(false);
			} else {
				// The member list is refreshed before the panel opens, so it shows the current
				// participants.
				sidebarController.refreshList();
				hideSideBarButton.setVisibility(View.VISIBLE);
				siderbarLayout.setVisibility(View.VISIBLE);
				sidebarController.setSidebarVisible(true);
				discussLayout.setVisibility(View.GONE);
				memberButton.setSelected(true);
				discussButton.setSelected(false);
				evaluateButton.setSelected(false);
				createNoticeButton.setSelected(false);
			}
		} else if (R.id.teacher_oline_disuss_btn == requestId) {
			if (discussLayout.isShown()) {
				hideSideBarButton.setVisibility(View.GONE);
				siderbarLayout.setVisibility(View.GONE);
				sidebarController.setSidebarVisible(false);
				discussLayout.setVisibility(View.GONE);
				memberButton.setSelected(false);
				discussButton.setSelected(false);
				evaluateButton.setSelected(false);
				createNoticeButton.setSelected(false);
			} else {
				hideSideBarButton.setVisibility(View.VISIBLE);
				discussNewMsgIcon.setVisibility(View.GONE);
				siderbarLayout.setVisibility(View.VISIBLE);
				sidebarController.setSidebarVisible(false);
				discussLayout.setVisibility(View.VISIBLE);
				memberButton.setSelected(false);
				discussButton.setSelected(true);
				evaluateButton.setSelected(false);
				createNoticeButton.setSelected(false);
				isDiscussOpen = true;
			}
		} else if (0 == requestId) {
			siderbarLayout.setVisibility(View.GONE);
			sidebarController.setSidebarVisible(false);
			discussLayout.setVisibility(View.GONE);
			memberButton.setSelected(false);
			discussButton.setSelected(false);
			evaluateButton.setSelected(false);
			createNoticeButton.setSelected(false);
			hideSideBarButton.setVisibility(View.GONE);
		}
	}

	List<MessageBean> loadHistoryMessages(long dt) {
		// Reads stored history older than the given time. The second argument is passed through as
		// 3.
		return new MsgDbHelper().getHistoryMsg(dt, 3);
	}

	public void onSpareEvent(String args, String n) {

	}

	@Override
	public void onMessages(List<MessageBean> messages, long curUiDt) {
		// curUiTime records the time of the newest batch shown.
		curUiTime = curUiDt;
		DebugUtils.printLogE("czq", "onMessageReceive curUiDt= " + curUiTime);
		if (!isDiscussOpen) {
			discussNewMsgIcon.setVisibility(View.VISIBLE);
		}
		curUiTime = curUiDt;
		if (messages != null && messages.size() > 0) {
			// Removes an overlap between batches. If the first new message has the same receive
			// time as the last stored one, it is dropped. Only that one pair is compared. Note
			// that the caller's list is changed in place.
			String dt = messages.get(0).getRecDt();
			if (messageList.size() > 0) {
				int size = messageList.size() - 1 < 0 ? 0 : (messageList.size() - 1);
				MessageBean msg = messageList.get(size);
				if (msg.getRecDt().equals(dt)) {
					messages.remove(0);
				}
			}
			messageList.addAll(messages);
			messageAdapter.refresh();
			// Any mode except 1 scrolls to the newest row and clears the tip. Mode 1 keeps the
			// position and counts instead: at 98 unread the tip shows "98", from 99 it shows
			// "99+".
			if (1 != messageSourceMode) {
				newMsgCount = 0;
				msgTipText.setVisibility(View.GONE);
				int msgPos = messageAdapter.getCount() > 0 ? messageAdapter.getCount() - 1 : messageAdapter.getCount();
				chatListView.setSelection(msgPos);
				messageSourceMode = 0;
			} else {
				newMsgCount += 1;
				msgTipText.setVisibility(View.VISIBLE);
				if (newMsgCount < 99) {
					msgTipText.setText(String.valueOf(newMsgCount));
				} else {
					msgTipText.setText("99+");
				}
			}
		}

	}

	@Override
	public void onPair(String uid, String args) {
		// The uid argument carries different data per command: notice text for "3", and either a
		// member key or the "isAll" marker for "5" and "6".
		if (args.equals("3")) {
			// 公告
			onlineBean.setNoticeClose(false);
			noticeController.setNoticeText(uid);
			noticeController.showNotice();
			// A new notice also closes any open notice editor dialog and clears its button.
			if (noticeFragment != null && noticeFragment.getDialog() != null) {
				noticeFragment.getDialog().dismiss();
			}
			createNoticeButton.setSelected(false);
		} else if (args.equals("5")) {
			// 禁言
			if (uid.equals("isAll")) {
				// 全局禁言
				sidebarController.setMuteAll(true);
				chatKeyboard.setMuted(true);
				chatKeyboard.hideLayout();
				chatKeyboard.hideSoftInput(getActivity());
				sidebarController.setAllMutedView(true);
			} else {
				// 人员列表禁言
				mMemberIndex.put(uid, "0");
				sidebarController.syncMutedUsers();
			}
		} else if (args.equals("6")) {
			// 解除禁言
			if (uid.equals("isAll")) {
				// 解除全局禁言
				sidebarController.setMuteAll(false);
				chatKeyboard.setMuted(false);
				sidebarController.setAllMutedView(false);
			} else {
				// 人员列表解除禁言
				mMemberIndex.remove(uid);
				sidebarController.syncMutedUsers();
			}
		}
	}

	@Override
	public void onText(String args) {
	}

	public void onSpareMessages(List<MessageBean> messages, long curUiDt) {
	}

	private View.OnTouchListener createTouchListener() {
		return new KeyboardDismissListener(this);
	}

	private void initFaceData() {
		// Sets up the emoji toolbox and send listener. Face files come only from non-hidden
		// entries of the given folder, and a path that is not a folder leaves the list empty.
		chatSendClickUtils = new ChatSendClickUtils();
		chatKeyboard.initToolbox(toolboxPager, toolboxLayout, toolboxTabStrip);
		chatKeyboard.setOnOperationListener(new OnlineEmojiPanelListener(this));
		List<String> faceFiles = new ArrayList<String>();
		File faceDir = new File("");
		if (faceDir.isDirectory()) {
			for (File file : faceDir.listFiles()) {
				if (!file.isHidden()) {
					faceFiles.add(file.getAbsolutePath());
				}
			}
		}
		chatKeyboard.setFaceData(faceFiles);
	}

	private void replayMessage(TeachingChatMessage message) {
		new TeachingChatMessage(message.getType(), 1, "Tom", "avatar", "Jerry", "avatar",
				message.getType() == 3 ? "返回:" + message.getContent() : message.getContent(), false, true, new Date());
		// The replay task is run on the main thread through the pool manager.
		ReplayMessageTask task = new ReplayMessageTask(this, "replayMsg");
		ThreadPoolManager.getInstance();
		ThreadPoolManager.postMainThread(task);
	}

	private MemberItemClickListener createMessageListener() {
		return new MemberItemClickListener(this);
	}

	/**
	 * 全体禁言/解除全体禁言确认对话框
	 *
	 * @param style 1为禁言，否则为解除
	 */
	private void showMuteDialog(int style) {
		String text;
		if (1 == style) {
			text = "确认全体禁言?";
		} else {
			text = "确认解除全体禁言?";
		}

		// The style goes to the listener, so confirming acts on the choice shown in the text.
		AlertDialogUtil.showAlertDialog(hostActivity, null, text, "取消", "确定", null, new IsAllClickListener(this, style));
	}

	@Override
	public void showMemberPopup(View anchor, int position, ConfUserUri uri) {
		// Members without a uid get no popup. Level 3 and role 1 members cannot be muted and only
		// get a toast.
		if (uri == null || uri.uid == null) {
			return;
		}
		String muteStatus = "";
		if (uri != null) {
			if (3 == uri.level || 1 == uri.roleid) {
				String strHint = context.getResources().getString(R.string.mute_authorization_tip);
				ToastUtils.showLongToast(context, strHint);
				return;
			}

			// A muteStatus of 1 means the member is muted now, so the menu offers to lift the
			// mute.
			if (1 == uri.muteStatus) {
				muteStatus = "解除禁言";
			} else {
				muteStatus = "禁言";
			}

		}
		View menuLayout = LayoutInflater.from(context).inflate(R.layout.popup_list, null);
		popupDeleteText = (TextView) menuLayout.findViewById(R.id.tv_delete);
		popupDeleteText.setText(muteStatus);
		popupDeleteText.setOnClickListener(new OnlineMuteUserClickListener(this, uri));
		memberPopupWindow = new PopupWindow(menuLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		memberPopupWindow.setOutsideTouchable(true);
		memberPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		if (memberPopupWindow.isShowing()) {
			memberPopupWindow.dismiss();
		}
		// A view that was just inflated is not measured yet and reports 0, so fixed sizes are used
		// instead. With an anchor 300 wide and a menu 212 wide, xOff is 44, and the popup sits
		// above the anchor by its height plus 145/3, which is 48.
		int menuHeight = popupDeleteText.getHeight() == 0 ? 145 : popupDeleteText.getHeight();
		int menuWidth = popupDeleteText.getWidth() == 0 ? 212 : popupDeleteText.getWidth();
		int xOff = (anchor.getWidth() - menuWidth) / 2;
		memberPopupWindow.showAsDropDown(anchor, xOff, -anchor.getHeight() - menuHeight / 3);
	}

	void toggleMute(ConfUserUri uri) {
		// The presence check uses uid and role. The command key adds the school code.
		String accountKey = StringUtils.getUidRole(uri.uid, uri.roleid);
		// A command is sent only while the member is still in the conference. Otherwise the user
		// is told that the member has left.
		if (classroomController.hasParticipant(accountKey)) {
			String schoolCodeKey = StringUtils.getUidRoleSchoolCode(uri.uid, uri.roleid, uri.schoolcode);
			if (1 == uri.muteStatus) {
				sendMuteCommand(schoolCodeKey, "6");
			} else {
				sendMuteCommand(schoolCodeKey, "5");
			}
		} else {
			String strHint = context.getResources().getString(R.string.member_leave_meetting_tip);
			ToastUtils.showLongToast(context, strHint);
		}
	}

	void sendMuteCommand(String schoolKey, String commandType) {
		chatSender.sendCommand(schoolKey, commandType);
	}

	void setCoursewareVisible(boolean visible) {
		// The toolbar's preview button follows the thumbnail list. The adapter is refreshed
		// whenever the list is shown.
		toolController.setPreviewSelected(visible);
		if (visible) {
			coursewareList.setVisibility(View.VISIBLE);
			onlineBean.getPreViewListAdapter().notifyDataSetChanged();
		} else {
			coursewareList.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// The keyboard is hidden on every touch. During a quiz, or for role 4, the event is
		// consumed here and never reaches the whiteboard.
		chatKeyboard.hideKeyboard(getContext());
		if (quizStateManager != null && quizStateManager.getStatus() != 0 || UserInfoHelper.getUserInfo().getRole() == 4) {
			return true;
		}

		if (coursewareList.getVisibility() == View.VISIBLE) {
			setCoursewareVisible(false);
		}
		DoodleConfig.fillEnabled = true;
		DoodleConfig.clearPending = true;
		DebugUtils.d("hxd", "IS_SEND:" + DoodleConfig.clearPending);
		// Any event with two or more pointers marks the gesture as multi-touch, so ACTION_MOVE
		// stops sending strokes.
		if (motionEvent.getPointerCount() >= 2) {
			onlineBean.setDoubleTouch(true);
		}
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			DebugUtils.d("hxd", "ACTION_DOWN:" + motionEvent.getPointerCount());
			AppConstants.ismovedoodleview = true;
			onlineBean.setMotionEvent(motionEvent);
			// Strokes are tagged with the current page, so peers can draw them on the right page.
			doodleSyncController.beginDraw(motionEvent, onlineBean.getCurPage());
			break;
		case MotionEvent.ACTION_MOVE:
			DebugUtils.d("hxd", "ACTION_MOVE:" + motionEvent.getPointerCount());
			if (!onlineBean.ismDoubleTouch()) {
				doodleSyncController.moveDraw(motionEvent, onlineBean.getCurPage());
			}
			break;
		case MotionEvent.ACTION_UP:
			DebugUtils.d("hxd", "ACTION_UP:" + motionEvent.getPointerCount());
			onTouchUp(motionEvent, onlineBean.getCurPage());
			// After a multi-touch gesture, pending data is flushed only if the move flag survived.
			// A plain single-finger stroke always flushes. Both flags are cleared for the next
			// gesture.
			if (onlineBean.ismDoubleTouch()) {
				if (AppConstants.ismovedoodleview) {
					doodleSyncController.scheduleFlush(0);
				}
			} else {
				doodleSyncController.scheduleFlush(0);
			}
			AppConstants.ismovedoodleview = false;
			onlineBean.setDoubleTouch(false);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			DebugUtils.d("hxd", "ACTION_POINTER_DOWN:" + motionEvent.getPointerCount());
			AppConstants.ismovedoodleview = true;
			onlineBean.setDoubleTouch(true);
			onPointerDown(motionEvent);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			DebugUtils.d("hxd", "ACTION_POINTER_UP:" + motionEvent.getPointerCount());
			AppConstants.ismovedoodleview = false;
			onlineBean.setDoubleTouch(false);
			onPointerUp(motionEvent);
			break;
		case MotionEvent.ACTION_CANCEL:
			DebugUtils.d("hxd", "ACTION_CANCEL:" + motionEvent.getPointerCount());
			AppConstants.ismovedoodleview = false;
			// A cancelled gesture is finished like a lift, so a half-drawn stroke is not left
			// open.
			onTouchUp(motionEvent, onlineBean.getCurPage());
			onlineBean.setDoubleTouch(false);
			break;
		default:
			break;
		}
		return true;
	}

	private void onPointerDown(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Only the move to exactly two pointers starts a pinch, which sets action mode 2 and
		// remembers the starting y for onPointerUp.
		if (event.getPointerCount() == 2) {
			doodleSyncController.pinchStart(event, onlineBean.getCurPage());
			onlineBean.setAction_mode(2);
		}
		onlineBean.setDragY(y);
	}

	private void onPointerUp(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// Leaving a two-pointer pinch resets the action mode and the drag start.
		if (onlineBean.getAction_mode() == 2 && event.getPointerCount() == 2) {
			float moveY = y - onlineBean.getDragY();
			onlineBean.setAction_mode(0);
			onlineBean.setDragY(0.0F);
		}
	}

	@Override
	public void onDoodleUpdated(int i, int i1, float v, int i2) {

	}

	@Override
	public void onVideoLayoutChanged(int i, float v, float v1, boolean b, boolean b1) {

	}

	@Override
	public void onTimeTick(int i) {
		// Each tick redraws the doodle view.
		doodleView.redraw();
	}

	/**
	 * The central page change. It runs for local selection, peer updates and navigation. The page
	 * being left is saved through uploadDoodleBitmap before curPage changes. A role 1 user in a
	 * lesson also stores the page as the last page.
	 */
	@Override
	public void onStateUpdated(int page) {
		DebugUtils.d("hxd", "selectPageAction path:" + page);
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			toolController.setPageIndex(page);
		}
		if (onlineBean.isCourseWareReady()) {
			uploadDoodleBitmap(doodleView.getTeacherBitmap(), onlineBean.getCurPage(), page, courseSchedule.getCourseId());
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				if (studentWaitingLayout.getVisibility() == View.VISIBLE) {
					studentWaitingLayout.setVisibility(View.GONE);
				}
				if (coursePager.getVisibility() != View.VISIBLE) {
					coursePager.setVisibility(View.VISIBLE);
					coursePager.refresh();
				}
			} else if (UserInfoHelper.getUserInfo().getRole() == 1 && onlineBean.isLessonOn()) {
				saveLastPage(page);
			}
			// curPage changes only when switchPage reports success. Clearing mPendingPage then
			// ends any queued navigation.
			if (switchPage(onlineBean.getCurPage(), page)) {
				loadPageIfChanged(onlineBean.getCurPage(), page);
				onlineBean.setFirstSelectPage(false);
				onlineBean.setCurPage(page);
				mPendingPage = -2;
			}
		} else {
			// Before courseware is ready, only the target page is recorded. No switch or upload
			// happens.
			onlineBean.setCurPage(page);
		}
	}

	@Override
	public void onPeerStatusUpdated(String userId, String sequence, int type) {
		DebugUtils.d("hxd", "recvImage path:" + sequence);
		// The type argument is a global page index, and updateCurrentType turns it into a section.
		updateCurrentType(type);
		switch (onlineBean.getCurrentType()) {
		case 1:
			draftText.setVisibility(View.GONE);
			returnToCourseWareText.setVisibility(View.GONE);
			switchCoursewareType(onlineBean.getCurrentType(), false);
			break;
		case 3:
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				returnToCourseWareText.setVisibility(View.VISIBLE);
			}
			draftText.setVisibility(View.VISIBLE);
			switchCoursewareType(onlineBean.getCurrentType(), false);
			break;
		case 4:
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				returnToCourseWareText.setVisibility(View.VISIBLE);
			}
			draftText.setVisibility(View.GONE);
			// An index equal to the current total is a capture that is new to this side. With 12
			// coursewares, 10 drafts and 3 captures, index 25 is stored globally at 25 and locally
			// at 25 - 22 = 3. Any other index selects an existing capture with animation.
			if (type == onlineBean.getAllCourseUrls().size()) {
				onlineBean.getAllCourseUrls().put(type, sequence);
				onlineBean.getCaptureUrls().put(type - onlineBean.getCourseUrls().size() - onlineBean.getDraftUrls().size(), sequence);
				switchCoursewareType(onlineBean.getCurrentType(), false);
			} else {
				switchCoursewareType(onlineBean.getCurrentType(), true);
			}
			break;
		default:
			break;
		}
		// The indicator and thumbnails follow whichever section the index fell into.
		updatePageIndicator(onlineBean.getCurrentType());
		updateThumbnails(onlineBean.getCurrentType());
	}

	@Override
	public void onReset() {
		// Pending whiteboard data is flushed after 200 ms, and a video thumbnail task is started.
		doodleSyncController.scheduleFlush(200);
		new VideoThumbTask(this).execute(new Void[0]);
	}

	@Override
	public void onNoticeReceived(String status) {

		DebugUtils.d("hxd", "recvLessonState:" + status);
		// "6" starts the lesson, "2" ends it and "8" reloads course URLs. onProgressComplete sends "8" from
		// role 1.
		if (status.equals("6")) {
			startLessonTimer();
			onlineBean.setLessonOn(true);
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				// Only role 1 gains the right to send doodle data when the lesson starts.
				onlineBean.setCanSendDoodleData(true);
			} else {
				if (studentWaitingLayout.getVisibility() == View.VISIBLE) {
					studentWaitingLayout.setVisibility(View.GONE);
				}
				showHintRes(R.string.teaching_class_on, true);
				coursePager.setVisibility(View.VISIBLE);
				coursePager.refresh();
			}
		} else if (status.equals("2")) {
			onlineBean.setLessonOn(false);
			lessonChronometer.stop();
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				// On role 1 the recording is stopped and the server gets LESSON_FINISHED. On other
				// roles the chronometer is hidden and the close countdown is shown in whole
				// minutes, so 1790 seconds shows as 29.
				startRecordVideo();
				updateClassStatus(LESSON_FINISHED);
			} else {
				stuLessonStateText.setVisibility(View.VISIBLE);
				lessonChronometer.setVisibility(View.INVISIBLE);
				showHint("课程已结束，教室将在" + closeCountdownSeconds / 60L + "分钟后关闭", true);
				// 结束课程弹出评价对话框
				if (onlineBean.getStepStatus() != 401) {
					TeachingCommentFragment commentFragment = new TeachingCommentFragment();
					commentFragment.setSchedule(this.courseSchedule);
					commentFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
					commentFragment.show(hostActivity.getFragmentManager(), commentFragment.getClass().getName());
					commentFragment.setParentFragment(this);
				}
			}
		} else if (status.equals("8")) {
			new CourseUrlRefreshTask(this).execute(new Void[0]);
		}
	}

	@Override
	public void onPeerAdded(String args, String funKey) {
		try {
			DebugUtils.d("hxd", "recvLessonStateAndUseruri:" + args);
			// The payload must be JSON with both keys, and parsing errors are only logged. A "7"
			// reaching role 1 is answered with the capture URLs, addressed to the sender's uid,
			// starting at global index coursewares plus drafts.
			JSONObject jsonObject = new JSONObject(args);
			String content = jsonObject.getString("MtcDoodleContentKey");
			String uid = jsonObject.getString("MtcDoodleUserUriKey");
			if (content.equals("7") && UserInfoHelper.getUserInfo().getRole() == 1) {
				doodleSyncController.sendCaptureUrls(onlineBean.getCaptureWebUrls(), onlineBean.getCourseUrls().size() + onlineBean.getDraftUrls().size(), onlineBean.getCurPage(), uid);
			}
		} catch (Exception e) {
			DebugUtils.d("hxd", e.toString());
		}
	}

	@Override
	public void onPeerMuteUpdated(String userId, String sequence, int page) {
		// An unknown page URL is synced into the whiteboard before the page is selected.
		if (!onlineBean.getAllCourseUrls().containsValue(sequence)) {
			doodleSyncController.syncPage(userId, sequence, page);
		}

		onStateUpdated(page);

	}

	@Override
	public void onRecordingUpdated(String userId, String sequence, String type) {
	}

	@Override
	public void onImageAccepted(ConfImageConfirmData.Data imageAccepted) {

	}

	@Override
	public void onUserListRefreshed(Map<Integer, String> urlMap, int page, String userId) {
		// Applies only to broadcasts (empty userId) or lists whose userId contains this user's
		// key.
		if (userId.equals("") || userId.contains(StringUtils.getUidRoleSchoolCode())) {
			Map<Integer, String> tmp = new HashMap<Integer, String>();
			int setCapSize = onlineBean.getCourseUrls().size() + onlineBean.getDraftUrls().size();
			// 按位置由小到大排序
			Map<Integer, String> sortedMap = new TreeMap<Integer, String>(urlMap);
			Set<Integer> set = sortedMap.keySet();
			for (Integer key : set) {
				String picUrl = urlMap.get(key);
				// 过滤在所有课件中存在的图片链接
				if (!onlineBean.getAllCourseUrls().containsValue(picUrl)) {
					onlineBean.getAllCourseUrls().put(key, picUrl);
					doodleSyncController.syncPage("", picUrl, key.intValue());
					int position = key.intValue() - setCapSize;
					tmp.put(position, picUrl);
				}
			}
			onlineBean.getCaptureUrls().putAll(tmp);
			onStateUpdated(page);
		}
	}

	@Override
	public void onWarningReceived(String args) {
	}

	@Override
	public void requestSession(String actionId, String captureJson) {
		// Passes quiz session requests from the repository straight to the quiz manager.
		quizStateManager.request(actionId, captureJson);
	}

	@Override
	public void onTipReceived(String args) {
	}

	// 课件翻页
	private boolean switchPage(int prev, int page) {
		boolean result;
		if (prev != page) {
			// The local strokes are cleared before the controller switches. The return value is
			// the controller's own success flag.
			doodleView.clear();
			result = doodleSyncController.switchToPage(page);
		} else {
			result = false;
		}
		return result;
	}

	private void onTouchUp(MotionEvent event, int page) {
		// Marks the pending clear as done before handing the lift to the doodle view.
		DoodleConfig.clearPending = false;
		DebugUtils.d("hxd", "IS_SEND:" + DoodleConfig.clearPending);
		doodleView.handleTouchUp(event);
		float x = event.getX();
		float y = event.getY();
		// A stroke counts as moved when x or y differs from the start by more than 1 pixel. y is
		// taken after removing the view's vertical offset. Only action mode 1 flushes the drawn
		// shape.
		boolean isMoved = Math.abs(x - onlineBean.getStartX()) > 1.0F || Math.abs(y - doodleView.getOffsetY() - onlineBean.getStartY()) > 1.0F;
		if (onlineBean.getAction_mode() == 1 && isMoved) {
			doodleSyncController.flushDraw();
		}
		if (this.coursePagerAdapter.getType() == 1) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			onlineBean.setPicLocalUrl(null);
			// Only the first path from "select_result" is used.
			ArrayList<String> images = data.getStringArrayListExtra("select_result");
			if (images != null && images.size() > 0) {
				// The lock pairs with the picker flag. If picking is still active, the image is
				// uploaded at once: camera for request 4, gallery for request 3. Otherwise the
				// path is kept in pendingImagePath.
				synchronized (pickLock) {
					pendingImagePath = images.get(0);
					if (isPicking) {
						if (requestCode == 4) {
							uploadPickedImage(pendingImagePath, true);
						} else if (requestCode == 3) {
							uploadPickedImage(pendingImagePath, false);
						}
						pendingImagePath = null;
					}
				}
			}
		}
	}

	void uploadPickedImage(String imagePath, boolean isCamera) {
		try {
			// Compresses and saves a JPEG copy first. A null or empty result, or an IOException,
			// ends the upload quietly with no dialog shown.
			onlineBean.setPicLocalUrl(ImageUtil.compressAndSaveJPEG(this.context, imagePath, true, 200, isCamera));
			if (onlineBean.getPicLocalUrl() == null || onlineBean.getPicLocalUrl().length() == 0) {
				onlineBean.setPicLocalUrl(null);
				return;
			}
		} catch (IOException e) {
			return;
		}
		// The remote name is the send prefix plus the current milliseconds, so repeated picks get
		// distinct names.
		String fileName = onlineBean.getSendImagePrefix() + "_" + System.currentTimeMillis();
		DebugUtils.printLogI("hxd", "开始上传图片:" + onlineBean.getPicLocalUrl());
		showProgessDialog(R.string.processing, R.string.processing, false);
		// The result comes back on uploadHandler, which is expected to close the progress dialog
		// opened just before.
		this.uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(), new File(onlineBean.getPicLocalUrl()), fileName, onlineBean.getSendImagePrefix());
		uploader.startUpload();
	}

	/**
	 * Turns the global selection into a section-local pager position and rebinds the pager and
	 * thumbnails to that section. With 12 coursewares and 10 drafts, draft index 15 becomes 3 and
	 * capture index 24 becomes 2.
	 */
	void switchCoursewareType(int type, boolean isCaputerSelectFlag) {
		int selectItemPosition;
		switch (type) {
		case 1:
			selectItemPosition = onlineBean.getCOURCESELECTPOSITION();
			break;

		case 3:
			selectItemPosition = onlineBean.getDRAFTSELECTPOSITION() - onlineBean.getCourseUrls().size();
			break;

		case 4:
			selectItemPosition = onlineBean.getCAPUTERSELECTPOSITION() - onlineBean.getCourseUrls().size() - onlineBean.getDraftUrls().size();
			break;

		default:
			selectItemPosition = 0;
			break;
		}

		if (type == 1 || type == 3) {
			// Changing section swaps the data and jumps without animation. Staying in the same
			// section just animates to the position.
			if (type != coursePagerAdapter.getType()) {
				switch (type) {
				case 1:
					onlineBean.getPreViewListAdapter().setData(onlineBean.getCourseUrls());
					onlineBean.getPreViewListAdapter().setType(type);
					onlineBean.getPreViewListAdapter().notifyDataSetChanged();
					doodleView.setMode(1, true);
					coursePagerAdapter.setData(onlineBean.getCourseUrls());
					coursePagerAdapter.setType(type);
					coursePagerAdapter.notifyDataSetChanged();
					break;
				case 3:
					onlineBean.getPreViewListAdapter().setData(onlineBean.getDraftUrls());
					onlineBean.getPreViewListAdapter().setType(type);
					onlineBean.getPreViewListAdapter().notifyDataSetChanged();
					doodleView.setMode(3, false);
					coursePagerAdapter.setData(onlineBean.getDraftUrls());
					coursePagerAdapter.setType(type);
					coursePagerAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
				coursePager.setCurrentItem(selectItemPosition, false);
			} else {
				coursePager.setCurrentItem(selectItemPosition, true);
			}
		}
		if (type == 4) {
			// The capture map is always rebound. The page listener is detached while the data is
			// swapped and reattached before the position is set.
			coursePager.removeOnPageChangeListener(pageChangeListener);
			onlineBean.getPreViewListAdapter().setData(onlineBean.getCaptureUrls());
			onlineBean.getPreViewListAdapter().setType(type);
			onlineBean.getPreViewListAdapter().notifyDataSetChanged();
			coursePagerAdapter.setData(onlineBean.getCaptureUrls());
			coursePagerAdapter.setType(type);
			coursePagerAdapter.notifyDataSetChanged();
			doodleView.setMode(4, false);
			coursePager.addOnPageChangeListener(pageChangeListener);
			if (type != coursePagerAdapter.getType()) {
				coursePager.setCurrentItem(selectItemPosition, false);
			} else {
				coursePager.setCurrentItem(selectItemPosition, isCaputerSelectFlag);
			}
		}
		// The thumbnail highlight and the list scroll follow the same local position.
		onlineBean.getPreViewListAdapter().setSelectionItemPosition(selectItemPosition);
		onlineBean.getPreViewListAdapter().notifyDataSetChanged();
		coursewareList.setSelection(selectItemPosition);
		// The canvas is resized to the teacher's graph bitmap and scrolled back to the top
		// whenever that bitmap exists.
		if (doodleView != null && doodleView.getTeacherGraphBitmap() != null) {
			doodleView.setOffsetY(0.0F);
			doodleView.setCanvasSize(doodleView.getTeacherGraphBitmap().getWidth(), doodleView.getTeacherGraphBitmap().getHeight());
			doodleView.invalidate();
		}
		// Only role 1 flushes whiteboard data after switching.
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			doodleSyncController.scheduleFlush(200);
		}
		if (TeachingConstant.CURRENT_TYPE == 3) {
			doodleView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows a 1-based position within the current section. With 12 coursewares and 10 drafts,
	 * draft index 15 shows 4/10. Unknown types show 0/0.
	 */
	final void updatePageIndicator(int pageType) {
		int curpage;
		int totalpage = 0;
		if (pageType == 1) {
			curpage = onlineBean.getCOURCESELECTPOSITION() + 1;
			totalpage = onlineBean.getCourseUrls().size();
		} else if (pageType == 3) {
			curpage = onlineBean.getDRAFTSELECTPOSITION() - onlineBean.getCourseUrls().size() + 1;
			totalpage = onlineBean.getDraftUrls().size();
		} else if (pageType == 4) {
			curpage = (onlineBean.getCAPUTERSELECTPOSITION() - onlineBean.getCourseUrls().size()) - onlineBean.getDraftUrls().size() + 1;
			totalpage = onlineBean.getCaptureUrls().size();
		} else {
			curpage = 0;
		}
		toolController.setPageNumbers(curpage, totalpage);
		stuPageNumText.setText(String.valueOf(curpage) + "/" + totalpage);
	}

	final void updateThumbnails(int pageType) {
		// The toolbar mode follows the page type.
		toolController.setPageMode(pageType);
	}

	/**
	 * Captures are checked first: every index at or above coursewares plus drafts is a capture.
	 * With 12 and 10, 22 and up is type 4, 0 to 11 is type 1 and 12 to 21 is type 3. A negative
	 * index matches no branch and leaves the state as it was.
	 */
	private void updateCurrentType(int selectedpage) {
		onlineBean.getAllCourseUrls().size();
		int coursepage = onlineBean.getCourseUrls().size();
		int draftPage = onlineBean.getDraftUrls().size();
		if (selectedpage >= (coursepage + draftPage)) {
			onlineBean.setCurrentType(4);
			onlineBean.setCAPUTERSELECTPOSITION(selectedpage);
			DebugUtils.d("hxd", "pagefalse CAPUTERSELECTPOSITION:" + onlineBean.getCAPUTERSELECTPOSITION());
		} else if (selectedpage >= 0 && selectedpage < coursepage) {
			onlineBean.setCurrentType(1);
			onlineBean.setCOURCESELECTPOSITION(selectedpage);
			DebugUtils.d("hxd", "pagefalse COURCESELECTPOSITION:" + onlineBean.getCOURCESELECTPOSITION());
		} else if (selectedpage >= coursepage && selectedpage < (coursepage + draftPage)) {
			onlineBean.setCurrentType(3);
			onlineBean.setDRAFTSELECTPOSITION(selectedpage);
			DebugUtils.d("hxd", "pagefalse DRAFTSELECTPOSITION:" + onlineBean.getDRAFTSELECTPOSITION());
		}
	}

	private void jumpToCourseware(int type, int position) {
		// Courseware positions need no offset, because that section starts at global index 0.
		if (type == 1) {
		} else if (type == 3) {
			// This is the reverse of switchCoursewareType: a section-local adapter position is
			// turned back into a global page index before it is selected. Captures follow the
			// coursewares and drafts, as in onUserListRefreshed.
			position = position + onlineBean.getCourseUrls().size();
		} else if (type == 4) {
			// With 12 coursewares and 10 drafts, capture item 2 becomes global index 24.
			position = position + onlineBean.getCourseUrls().size() + onlineBean.getDraftUrls().size();
		}
		selectPage(position);
	}

	private void restoreNormalScreen(boolean isOnline) {
		isFullScreen = false;

		// Outside the courseware section, role 1 keeps a way back to the coursewares.
		if (onlineBean.getCurrentType() != 1 && UserInfoHelper.getUserInfo().getRole() == 1) {
			returnToCourseWareText.setVisibility(View.VISIBLE);
		}
		normalScreenText.setVisibility(View.GONE);
		// The toolbar layout is adjusted after a delay.
		toolController.adjustLayoutDelayed(true);

	}

	public void goToPreviousPage(boolean isClickToolbars) {
		// Navigation is ignored while the sync controller refuses it.
		if (!doodleSyncController.canNavigate()) {
			return;
		}
		// mPendingPage of -2 means nothing is queued. Repeated taps step from the queued target
		// rather than from curPage, and the section's first page is checked against it, so quick
		// taps stop there.
		int page = mPendingPage == -2 ? onlineBean.getCurPage() : mPendingPage;
		switch (onlineBean.getCurrentType()) {
		case 1:
			if (page == 0) {
				return;
			}
			break;
		case 3:
			if (page == onlineBean.getCourseUrls().size()) {
				return;
			}
			break;
		case 4:
			if (page == onlineBean.getCourseUrls().size() + onlineBean.getDraftUrls().size()) {
				return;
			}
			break;
		default:
			break;
		}
		// removeMessages keeps only the newest request. From page 5, three quick taps queue 4, 3
		// and 2, but only one jump, to 2, is made.
		mPendingPage = page - 1;
		pageHandler.removeMessages(0);
		Message m = new Message();
		m.what = 0;
		m.obj = mPendingPage;
		// Toolbar taps wait 400 ms, so rapid taps replace one another. Other callers switch at
		// once.
		if (isClickToolbars) {
			pageHandler.sendMessageDelayed(m, 400L);
		} else {
			pageHandler.sendMessageDelayed(m, 0L);
		}
	}

	public void goToNextPage(boolean isClickToolbars) {
		if (!doodleSyncController.canNavigate()) {
			return;
		}
		// Checked against the queued target too, as in goToPreviousPage.
		int page = mPendingPage == -2 ? onlineBean.getCurPage() : mPendingPage;
		switch (onlineBean.getCurrentType()) {
		case 1:
			// Each section stops at its own last global index. For captures, that is the last
			// index of the whole map.
			if (page == onlineBean.getCourseUrls().size() - 1) {
				return;
			}
			break;
		case 3:
			if (page == onlineBean.getCourseUrls().size() + onlineBean.getDraftUrls().size() - 1) {
				return;
			}
			break;
		case 4:
			if (page == onlineBean.getAllCourseUrls().size() - 1) {
				return;
			}
			break;
		default:
			break;
		}
		// A second bound against the whole map. With 25 pages in total, no step goes past 24.
		if (page < onlineBean.getAllCourseUrls().size() - 1) {
			mIsPageSlipping = false;
			mPendingPage = page + 1;
			pageHandler.removeMessages(0);
			Message m = new Message();
			m.what = 0;
			m.obj = mPendingPage;
			if (isClickToolbars) {
				pageHandler.sendMessageDelayed(m, 400L);
			} else {
				pageHandler.sendMessageDelayed(m, 0L);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Double taps are filtered. The position is local to the section shown in the list, and
		// jumpToCourseware makes it global.
		if (!BtnClickUtils.isFastDoubleClick2()) {
			jumpToCourseware(onlineBean.getPreViewListAdapter().getType(), position);
		}
	}

	final void startSessionFlow() {
		// Resets the sync controller's static state and builds the navigation handler.
		AssistantController.reset();
		pageHandler = new FragmentHandler(this);
		// Only with at least one page URL is sync enabled, the canvas sized to the view, the page
		// reset to 0 and touch drawing attached. The view sizes must already be laid out.
		if (onlineBean.getAllCourseUrls() != null && onlineBean.getAllCourseUrls().size() > 0) {
			doodleSyncController.setSyncEnabled(true);
			doodleView.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
			doodleSyncController.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
			onlineBean.setCurPage(0);
			doodleView.setOnTouchListener(this);
		}
	}

	@Override
	public void onShapeSelected(View tool) {
		toolController.onShapeSelected(tool);
	}

	@Override
	public void restoreLastTool(View tool) {
		toolController.restoreLastTool(tool);
	}

	@Override
	public void onImageSourceSelected(int requestCode) {
		// Request 2 opens the capture section. With no captures it only toasts and returns before
		// the toolbar sees the request.
		if (requestCode == 2) {
			if (onlineBean.getCaptureUrls().size() == 0) {
				ToastUtils.toastShort(getContext(), R.string.no_coursewares_pic);
				return;
			}
			setCoursewareVisible(true);
			selectPage(onlineBean.getCAPUTERSELECTPOSITION());
		}
		toolController.onImageSourceSelected(requestCode);
	}

	private void initToolbar() {
		// Built from selfFragment, so this must run after onCreateView has set that field.
		toolController = new TeachingToolbar(selfFragment, teachingAreaLayout, mainLayout, matchParentView, onlineBean.getDoodleTools());
		toolController.setListeners(this, this, this);
		toolController.setClickListener(toolbarListener);
	}

	/**
	 * Only roles 1 and 4 change the layout. Other roles keep the XML defaults.
	 */
	private void applyRoleVisibility() {
		if (UserInfoHelper.getUserInfo() != null) {
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				testButton.setVisibility(View.VISIBLE);
				studentWaitingLayout.setVisibility(View.GONE);
				coursePager.setVisibility(View.VISIBLE);
				evaluateButton.setVisibility(View.GONE);
				testStatisticsLayout.setVisibility(View.GONE);
			} else if (UserInfoHelper.getUserInfo().getRole() == 4) {
				toolController.hideToolbar();
				stuPageNumText.setVisibility(View.VISIBLE);
				teacherTimeBeforeClassLayout.setVisibility(View.GONE);
				stuVoiceCheckBox.setVisibility(View.VISIBLE);
				stuVoiceCheckBox.setEnabled(false);
				lessonStateIcon.setVisibility(View.GONE);
				voiceCheckBox.setVisibility(View.GONE);
				aboveVoiceView.setVisibility(View.GONE);
				lessonStateText.setVisibility(View.GONE);
				testStatisticsLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * With slow true, timeoutHandler gets a message 3000 ms later. With false, the hint stays
	 * until something else hides it.
	 */
	void showHintRes(int text, boolean slow) {
		hinterText.setText(text);
		hinterText.setVisibility(View.VISIBLE);
		if (slow) {
			timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(), 3000L);
		}
	}

	void showHint(String text, boolean slow) {
		hinterText.setText(text);
		hinterText.setVisibility(View.VISIBLE);
		if (slow) {
			timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(), 3000L);
		}
	}

	@Override
	public void onJoinSuccess() {
		DebugUtils.printLogI("agoralt", "join realy suesss0");
		// The join result is applied on the UI thread.
		getActivity().runOnUiThread(new ResumeLessonRunnable(this));
	}

	@Override
	public void onWarning(String err) {

	}

	public void onMicPhoneState() {

	}

	/**
	 * Runs the listener setup, the sync preparation and the classroom join once. Later calls do
	 * nothing.
	 */
	final void initOnce() {
		if (!listenersSet) {
			listenersSet = true;
			setListener();
			doodleSyncController.prepare();
			joinClassroom();
		}
	}

	@Override
	public void onUnmuteAll() {
		getActivity().runOnUiThread(new ConfProblemRunnable(this));
	}

	@Override
	public void onQueryResult(String roomId) {
		// A missing room id brings up the retry problem state. A valid one sets this user's role
		// for that room with the course type.
		if (roomId == null || roomId.length() == 0) {
			getActivity().runOnUiThread(new ConfProblemRetryRunnable(this));
		} else {
			classroomController.setParticipantRole(roomId, courseSchedule.getType());
		}
	}

	@Override
	public void onNetworkChanged() {
		// Network changes are handled on the UI thread.
		getActivity().runOnUiThread(new ConfProblemDelayRunnable(this));
	}

	// the conference start event reaches the lifecycle onStart inherited from Fragment
	public void onEmpty() {
	}

	@Override
	public void onParticipantUpdated(ParticipantModel participantModel) {
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			// On role 1, a participant update during quiz status 1 detaches the quiz listener. On
			// other roles, a role 1 arrival shows a hint and loads the courseware if none is
			// loaded yet.
			if (1 == quizStateManager.getStatus() && participantModel.getUserUri() != null) {
				quizStateManager.setQuizListener(null);
			}
		} else {
			if (participantModel.getUserUri().roleid == 1) {
				showHintRes(R.string.teaching_teacher_come, true);
				if (onlineBean.getCourseUrls() == null || onlineBean.getCourseUrls().size() == 0) {
					loadCourseware();
				}
			}
		}
		// The member list is refreshed after every participant update.
		sidebarController.refreshList();
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onVideoStateChanged() {
	}

	@Override
	public void onMuteAll() {
		showHintRes(R.string.teaching_kicked, true);
	}

	@Override
	public void onLeave() {
		showHintRes(R.string.teaching_connect_failed, true);
		AlertDialogUtil.showAlertDialog(hostActivity, 0, R.string.conf_did_leaved, R.string.cancle, R.string.sure, new OnlineFinishClickListener(this),
				new OlineFragmentClickListener(this));
	}

	@Override
	public void onEnd() {
		// One-shot, even if the end event comes more than once.
		if (!classClosedShown) {
			classClosedShown = true;
			AlertDialogUtil.showDialogForOneButton(hostActivity, "教室已关闭", "确定", new RoleAwareClickListener(this));
		}
	}

	@Override
	public void onParticipantChanged(ParticipantModel participantModel) {
		if (UserInfoHelper.getUserInfo().getRole() == 4) {
			if (participantModel.getUserUri().roleid == 1) {
				showHintRes(R.string.teaching_teacher_leave_class, true);
			}
		}
		sidebarController.refreshList();
	}

	@Override
	public void onVolumeChanged(VolumnBean volumes) {
		// Any non-zero total volume checks the indicator. The isChecked test avoids setting it
		// again.
		if (volumes.getTotalVolume() != 0) {
			if (!stuVoiceCheckBox.isChecked()) {
				stuVoiceCheckBox.setChecked(true);
			}
		} else {
			stuVoiceCheckBox.setChecked(false);
		}
	}

	@Override
	public void onSpeakerChanged() {
	}

	@Override
	public void onLayoutChanged() {

	}

	private void checkNetworkAndJoin() {
		try {
			loadingStepView.showMainLayout();
			// With neither Wi-Fi nor mobile data, the entry screen shows the network problem and
			// login is never started. Exceptions here are swallowed.
			if (!DeviceUtils.isWifiNetwork(context) && !DeviceUtils.isMobileNetwork(context)) {
				loadingStepView.showState(EnterClassroomView.EnterState.network_problem);
			} else {
				loadingStepView.setTargetProgress(25);
				// Step one at 25 percent. loginOk and initData move it to 50 and 85.
				loadingStepView.showConnectStep(EnterClassroomView.ConnectStep.one);
				LoginManager.login(courseSchedule.getCourseId(), context);
			}
		} catch (Exception e) {

		}
	}

	private void loadClassTime() {
		// The class times come back through ClasstimeCallback.
		CourseApiImpl.getInstance().getClasstime(courseSchedule.getCourseId(), new ClasstimeCallback(this, this));
	}

	@Override
	public void loginOk() {
		loadingStepView.setTargetProgress(50);
		loadingStepView.showConnectStep(EnterClassroomView.ConnectStep.two);
		// Login success leads to initData, which loads course data and creates the quiz manager.
		initData();
	}

	@Override
	public void loginDidFail() {
	}

	@Override
	public void logoutOk() {
	}

	@Override
	public void logouted() {
	}

	@Override
	public void authRequire(String method, String preRealm) {
	}

	/**
	 * Chooses the lesson state from the server times. With no start recorded, a join 300000 ms
	 * before the scheduled start gives PREPARE and a 300-second countdown. Reaching the start time
	 * gives role 4 a toast and role 1 LESSON_ON with a delay-or-start dialog. A recorded end gives
	 * LESSON_OFF. A start without an end resumes the running lesson.
	 */
	private void checkLessonStatus() {
		// Reports the join with no leave time yet.
		updateClassStatistics(joinTime, 0L, 0);
		showAfterLessonTimer();
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			startLessonRefresh();
		}
		if (lessonStartTime == 0L) {
			long timeBeforeLesson = courseSchedule.getStartTime() - joinTime;
			if (timeBeforeLesson <= 0L) {
				// Students are taken off the waiting layout only once the courseware is ready.
				if (onlineBean.isCourseWareReady()) {
					if (studentWaitingLayout.getVisibility() == View.VISIBLE) {
						studentWaitingLayout.setVisibility(View.GONE);
					}
					coursePager.setVisibility(View.VISIBLE);
				}
				// 学生
				if (UserInfoHelper.getUserInfo().getRole() == 4) {
					coursePager.refresh();

					stuTimeBeforeLessonText.setText(R.string.teaching_coursewares_not_prepared);
					stuStartLessonText.setVisibility(View.GONE);
					ToastUtils.toastShort(context, R.string.time_to_lesson);
				}
				// 老师
				if (UserInfoHelper.getUserInfo().getRole() == 1) {
					updateLessonState(LESSON_ON);
					AlertDialogUtil.showAlertDialog(hostActivity, 0, R.string.start_lesson_hint, R.string.delay, R.string.start_lesson,
							new DelayStartListener((LessonCountdownHandler) mUiHandler), new StartLessonListener((LessonCountdownHandler) mUiHandler));
				}
			} else {
				updateLessonState(LESSON_PREPARE);
				showTimeBeforeLesson(timeBeforeLesson);
			}
		} else {
			if (lessonEndTime != 0L) {
				ToastUtils.toastShort(context, R.string.lesson_off);
				updateLessonState(LESSON_OFF);
			} else if (lessonStartTime != 0L && lessonEndTime == 0L) {// 上课中
				onlineBean.setLessonOn(true);
				// A running lesson shows LESSON_FINISHED, so the state icon now offers to end the
				// class.
				updateLessonState(LESSON_FINISHED);
				startLessonTimer();
				if (UserInfoHelper.getUserInfo().getRole() == 4) {
					if (onlineBean.isCourseWareReady()) {
						if (studentWaitingLayout.getVisibility() == View.VISIBLE) {
							studentWaitingLayout.setVisibility(View.GONE);
						}
						coursePager.setVisibility(View.VISIBLE);
					}
					coursePager.refresh();
					stuTimeBeforeLessonText.setText(R.string.lesson_on);
					// Role 4 asks role 1 for its capture URLs with "7". onPeerAdded on role 1
					// answers that.
					doodleSyncController.requestLessonState("7");
				} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
					onlineBean.setCanSendDoodleData(true);
					showHintRes(R.string.teaching_class_video_on, true);
					// Role 1 returns to the stored last page and re-sends the capture list to
					// everyone.
					onStateUpdated(onlineBean.getLastPage());
					doodleSyncController.sendCaptureUrls(onlineBean.getCaptureWebUrls(), onlineBean.getCourseUrls().size() + onlineBean.getDraftUrls().size(), onlineBean.getLastPage(), "");
				}
			}
		}
	}

	final void showAfterLessonView() {
		// Removes any earlier copy first, so repeated calls do not stack overlays.
		mainLayout.removeView(afterLessonView);
		afterLessonView = this.context.getLayoutInflater().inflate(R.layout.teaching_one_2_many_after_lesson_layout, null);
		View.OnClickListener listener = new AfterClassMenuClickListener(this);
		// The same listener is set on the main layout and on the three menu items.
		mainLayout.setOnClickListener(listener);
		afterLessonView.findViewById(R.id.tvAfterClassWindowClose).setOnClickListener(listener);
		afterLessonView.findViewById(R.id.tvManagerUpload).setOnClickListener(listener);
		afterLessonView.findViewById(R.id.tvPublishCourse).setOnClickListener(listener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mainLayout.addView(afterLessonView, params);
	}

	final void joinClassroom() {
		// A null or empty classroom id goes to the conference problem state instead of joining.
		if (onlineBean.getClassroomId() != null && onlineBean.getClassroomId().length() != 0) {
			classroomController.removeParticipant(onlineBean.getClassroomId());
			hidenProgessDialog();
		} else {
			loadingStepView.showState(EnterClassroomView.EnterState.conf_problem);
		}
	}

	@Override
	public void onProgressComplete() {
		showHintRes(R.string.join_ok, true);
		checkLessonStatus();
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			// Tells peers to reload the course URLs. onNoticeReceived handles "8" that way.
			doodleSyncController.sendLessonState("8");
			// 第一次上课显示操作指导
			new TeachingGuideView(context, mainLayout).showGuide();
		}
	}

	final void stopLessonAndUpload() {
		// Starts the course sync with an empty third argument.
		new CourseSyncTask().execute(new String[] { courseSchedule.getCourseId(), courseSchedule.getTitle(), "" });
		// If the upload service is not ready yet, it is marked ready, pending video uploads are
		// stopped, and the settings list is told to refresh.
		if (!VideoUploadService.ready) {
			DebugUtils.d("[app]", "上课暂停视频上传");
			VideoUploadService.markReady();
			onlineBean.getUploadVideoDbHelper().stopUploadVideoByAttendClass();
			BroadCastUtil.sendRereshSettingUploadListBroadCast();
		}
		doodleView.clear();
		// The server is told LESSON_ON only when no start time is recorded yet.
		if (lessonStartTime == 0L) {
			updateClassStatus(LESSON_ON);
		}
	}

	final void endLesson() {
		// The students are told before the engine leaves the channel.
		doodleSyncController.sendLessonState("2");
		dataRepo.release(context);
		// Uploads left stopped earlier are resumed in the background.
		startUploadVideoTask();
	}

	private void loadCourseware() {
		// Requests the course's courseware list, passing 0 and 1000.
		CourseApiImpl.getInstance().getCoursewares(courseSchedule.getCourseId(), 0, 1000, new CoursewaresCallBack(this, this));
	}

	final void updateClassStatus(int state) {
		// The dialog stays up until LessonStartCallBack handles the result for this state.
		showProgessDialog(R.string.processing, R.string.processing, false);
		CourseApiImpl.getInstance().updateClassStatus(courseSchedule.getCourseId(), state, new LessonStartCallBack(this, this, state));
	}

	final void exitClassroom() {
		showProgessDialog(R.string.processing_exit_classroom, R.string.processing_exit_classroom, false);
		long curTime = System.currentTimeMillis();
		// Reports joinTime, the exit time and their millisecond difference cast to int, then the
		// callback handles closing.
		CourseApiImpl.getInstance().updateClassStatistics(courseSchedule.getCourseId(), joinTime, curTime, (int) (curTime - joinTime), new CloseRoomCallBack(this, selfFragment));
	}

	private void updateClassStatistics(long joinTime, long leaveTime, int second) {
		// Used at join time with a zero leave time and zero duration. The result is not used.
		CourseApiImpl.getInstance().updateClassStatistics(courseSchedule.getCourseId(), joinTime, leaveTime, second, new EmptyCallBack(this, this));
	}

	/**
	 * The base is now minus the time already elapsed, so a join 120000 ms after the start shows
	 * 02:00 at once. A lesson that has not started, or a join before the start, begins at 00:00.
	 */
	private void startLessonTimer() {
		long time;
		if (lessonStartTime != 0L) {
			time = joinTime - lessonStartTime;
		} else {
			time = 0L;
		}
		if (time > 0L) {
			lessonChronometer.setBase(SystemClock.elapsedRealtime() - time);
		} else {
			lessonChronometer.setBase(SystemClock.elapsedRealtime());
		}
		lessonChronometer.start();
	}

	private void loadPageIfChanged(int prev, int current) {
		// The first selection always loads its picture. After that, only a real page change loads
		// one.
		if (onlineBean.ismFirstSelectPage() || prev != current) {
			showCachedPicture(current, doodleView.getWidth(), doodleView.getHeight(), courseSchedule.getCourseId());
		}
	}

	private void showCachedPicture(int page, int srcWidth, int srcHeight, String courseId) {
		if (isDraftShowing) {
			long startTime = System.currentTimeMillis();
			isDraftShowing = false;
			DebugUtils.d("hxd", "ShowDraftPictureData time:" + (System.currentTimeMillis() - startTime));
			// Cached bitmaps are keyed by course id and page, such as "c1_5". A hit is drawn by a
			// long task and a miss is requested from the sync controller.
			Bitmap bitmap = ImageUtil.getBitmapFromImageCache(courseId + "_" + String.valueOf(page));
			if (bitmap != null) {
				ThreadPoolManager.postLongTask(new DraftPictureTask(this, "ShowDraftPictureData", bitmap, startTime));
			} else {
				doodleSyncController.requestPage(page, true);
			}
			isDraftShowing = true;
		}
	}

	final void updateLessonState(int lessonState) {
		// The state is stored in the bean first. onClick reads it to choose the icon's action.
		onlineBean.setCurrentLessonState(lessonState);
		switch (lessonState) {
		case LESSON_PREPARE:
			lessonStateText.setText(R.string.teaching_prepare_lessons_text);
			lessonStateIcon.setImageResource(R.drawable.teacher_oline_prepare_lessons);
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				voiceCheckBox.setEnabled(true);
				voiceCheckBox.setBackgroundResource(R.drawable.teacher_oline_voice_state_drawable);
				// Role 1 has audio switched on for the preparation state.
				voiceCheckBox.setChecked(true);
			}
			break;
		case LESSON_ON:
			lessonStateText.setText(R.string.teaching_have_lessons_text);
			lessonStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.app_theme_text_color));
			lessonStateIcon.setImageResource(R.drawable.teacher_oline_stop1_lessons);
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				voiceCheckBox.setEnabled(true);
				voiceCheckBox.setBackgroundResource(R.drawable.teacher_oline_voice_state_drawable);
				// Audio is forced on only the first time, so a user's earlier choice is kept.
				if (!onlineBean.isAudioOpenOnce()) {
					voiceCheckBox.setChecked(true);
					onlineBean.setAudioOpenOnce(true);
				}
			}
			break;
		case LESSON_FINISHED:
			lessonStateText.setText(R.string.teaching_finish_lessons_text);
			lessonStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.course_free_price));
			lessonStateIcon.setImageResource(R.drawable.teacher_oline_start1_lessons);
			lessonChronometer.setTextColor(ContextCompat.getColor(getContext(), R.color.course_free_price));
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				voiceCheckBox.setEnabled(true);
				voiceCheckBox.setBackgroundResource(R.drawable.teacher_oline_voice_state_drawable);
				voiceCheckBox.setChecked(true);
				String tmpPath = "";
				if (ProjectConfig.DEBUG_MODE) {
					// Debug builds record into a separate "debug" folder, so their parts never mix
					// with normal ones.
					tmpPath = FileUtil.getAccountCacheMediaDir() + "debug" + courseSchedule.getCourseId() + "/";
				} else {
					tmpPath = FileUtil.getAccountCacheMediaDir() + courseSchedule.getCourseId() + "/";
				}
				FileUtil.checkAndMakeDir(tmpPath);
				File path = new File(tmpPath);
				int intFlag = 0;
				try {
					// 取已有录像文件的最大序号
					for (File file : path.listFiles()) {
						// The parts are named by their number, e.g. "10.mp4"; the whole number
						// before the dot is read, in whatever order the files are listed.
						if (file.isFile() && file.getName().matches("\\d+\\.mp4")) {
							int number = Integer.parseInt(file.getName().substring(0, file.getName().indexOf('.')));
							if (number > intFlag) {
								intFlag = number;
							}
						}
					}
				} catch (Throwable e) {
				}
				// A null listFiles result ends the scan through the catch above. Other files, such
				// as filelist.txt and the merged video, are passed over. An empty folder gives
				// 1.mp4 and parts up to 10.mp4 give 11.mp4.
				intFlag++;
				String tmpMP4Name = tmpPath + intFlag + ".mp4";
				// The part list and the new part name go to a background task. Recording then
				// starts into the new part.
				mergeVideoFiles(tmpPath + "filelist.txt", tmpMP4Name);
				doodleSyncController.startRecording(tmpMP4Name);
			}
			break;
		case LESSON_OFF:
			lessonStateText.setText(R.string.lesson_off);
			lessonStateText.setTextColor(ContextCompat.getColor(getContext(), R.color.dimgrey));
			lessonStateIcon.setImageResource(R.drawable.teacher_oline_prepare_lessons);
			lessonChronometer.setTextColor(ContextCompat.getColor(getContext(), R.color.dimgrey));

			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				stuLessonStateText.setVisibility(View.VISIBLE);
				lessonChronometer.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void showAfterLessonTimer() {
		// 课程结束三十分钟后关闭教室
		closeCountdownSeconds = (courseSchedule.getEndTime() + 1800000L - joinTime) / 1000L;
		mHandler.post(mResultRunnable);
	}

	final void stopRecordVideo() {
		// Runs on a short pool task.
		ThreadPoolManager.postShortTask(new ClearCacheTask(this, "stopRecordDoodleVideo"));
	}

	final void startRecordVideo() {
		// Uses the same folder rule as updateLessonState, so the stop task finds the recorded
		// parts and the video thumbnail.
		String tmpPath = ProjectConfig.DEBUG_MODE ? FileUtil.getAccountCacheMediaDir() + "debug" + courseSchedule.getCourseId() + "/"
				: FileUtil.getAccountCacheMediaDir() + courseSchedule.getCourseId() + "/";
		ParamteClass parameter = new ParamteClass();
		parameter.setFilepath(tmpPath);
		parameter.setmCourseBean(courseSchedule);
		parameter.setmVideoThumb(onlineBean.getVideoThumb());
		recordVideoTask.setParameter(parameter);
		ThreadPoolManager.postShortTask(recordVideoTask);
	}

	private void startUploadVideoTask() {
		new LoadStoppedUploadsTask(this, "startUploadVideoDataTask").postLongTask();
	}

	private void startLessonRefresh() {
		// Only role 1 starts this periodic refresh, from checkLessonStatus.
		lessonHandler.post(lessonRefreshRunnable);
	}

	private void uploadDoodleBitmap(Bitmap doodleBitmap, int currentItemPosition, int page, String courseId) {
		// Drafts are saved only during a lesson. The bitmap is stored under the page being left,
		// in a folder for this course.
		if (onlineBean.isLessonOn()) {
			doodleSyncController.saveDraftBitmap(doodleBitmap, currentItemPosition, "teachingOneToMany/" + courseSchedule.getCourseId() + "/", courseId);
		}
	}

	void recordCoursePicture(CoursePictureBean bean) {
		// Pool tasks keep database and file work off the UI thread.
		ThreadPoolManager.postShortTask(new SaveCoursePictureTask(this, "stopRecordDoodleVideo", bean));
	}

	private void loadLastPage() {
		ThreadPoolManager.postShortTask(new LoadLastPageTask(this, "queryLastPage"));
	}

	private void saveLastPage(int position) {
		// The last page is written in the background, so onStateUpdated does not wait on the
		// database.
		ThreadPoolManager.postShortTask(new SaveLastPageTask(this, "insertLastPage", position));
	}

	private void mergeVideoFiles(String filePath, String conName) {
		ThreadPoolManager.postShortTask(new WriteFileTask(this, "insertLastPage", filePath, conName));
	}

	@Override
	public void onMessage(String msg) {
		noticeController.setNoticeText(msg);
		noticeController.showNotice();
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onUserUri(ConfUserUri uri, int confState) {
		// Muted users are resynced unless a search is pending. Any open member popup is closed,
		// because its labels may be out of date.
		if (!sidebarController.isSearchPending()) {
			sidebarController.syncMutedUsers();
		}
		if (memberPopupWindow != null && memberPopupWindow.isShowing()) {
			memberPopupWindow.dismiss();
		}

		String strMuteStatus = AccountPreferences.getInstance().getMuteStatus(dataRepo.getCourseId());
		if (strMuteStatus == null || strMuteStatus.equals("")) {
			strMuteStatus = "1";
			AccountPreferences.getInstance().setMuteStatus(dataRepo.getCourseId(), 1);
		}
		// Only after a state-1 event, and only for level 3 or role 1 users, is the stored mute
		// status sent out again. "3" sends mute-all, "4" or no one online lifts it, and a
		// privileged arrival otherwise gets a sync mute.
		if ((1 == confState) && (3 == UserInfoHelper.getUserInfo().getLevel() || 1 == UserInfoHelper.getUserInfo().getRole())) {
			if (strMuteStatus.equals("3")) {
				DebugUtils.printLogE("czq", "sendMuteMessage");
				sendMuteCommand("isAll", "5");
			} else if (strMuteStatus.equals("4") || dataRepo.getOnlineCount() <= 0) {
				sendMuteCommand("isAll", "6");
			} else if (uri.roleid == 1 || uri.level == 3) {
				DebugUtils.printLogE("czq", "sendMuteMessage sync");
				sendMuteCommand("sync", "5");
			}

		}
	}

	@Override
	public void onStartQuiz(int status, int quizType, int count, int[] answers, int type, int student) {
		DebugUtils.d("hxd", "onStartQuiz:" + type);
		if (status == 1) {
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				// Role 4 shows the question sheet. Role 1 shows the live results for its quiz
				// type, using the conference limit minus one as the student count.
				QuizResultView.show(teachingAreaLayout, quizStateManager).showResult(type, quizType, count, StringUtils.arrayToList(answers), student, StringUtils.getUidRoleSchoolCode());
			} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
				if (quizType == 1) {
					PlaybackViewReleaser.create(testStatisticsLayout, null).showPlayback(null, count, classroomController.getLimit() - 1, StringUtils.arrayToList(answers), coursePager, type);
				} else if (quizType == 4) {
					QuizPieView.create(testStatisticsLayout, null).showPie(null, classroomController.getLimit() - 1, StringUtils.arrayToList(answers), coursePager, type);
				} else if (quizType == 2) {
					AudioViewReleaser.create(testStatisticsLayout, null).showPlayback(null, count, classroomController.getLimit() - 1, StringUtils.arrayToList(answers), coursePager, type);
				}
				toolController.hideToolbar();
				showHintRes(R.string.release_success, true);
				// After a successful release, and unless the screen is shared, a reload runs after
				// 1 second.
				if (!dataRepo.isScreenSharing()) {
					new Handler().postDelayed(new ReloadIsAllFiveRunnable(this), 1000L);
				}

			}
		} else {
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				showHintRes(R.string.release_failed, true);
			}
		}

	}

	@Override
	public void onQuizAnswerRec(int status, StatisticsResultBean statisticsBean) {
		DebugUtils.d("hxd", "onQuizAnswerRec");
		if (status == 1) {
			// On role 1, a successful answer hides the popup menu and redraws the statistics.
			// Status -2 also counts as submitted for role 4, and any other status shows a failure.
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).hideMenu();
				if (statisticsBean.getType() == 1) {
					PlaybackViewReleaser.create(testStatisticsLayout, null).showPlayback(statisticsBean, statisticsBean.getQuizResultList().size(), classroomController.getLimit() - 1, StringUtils.arrayToList(statisticsBean.getAnswer()), coursePager, 0);
				} else if (statisticsBean.getType() == 4) {
					QuizPieView.create(testStatisticsLayout, null).showPie(statisticsBean, statisticsBean.getStudentCount(), StringUtils.arrayToList(statisticsBean.getAnswer()), coursePager, 0);
				} else if (statisticsBean.getType() == 2) {
					AudioViewReleaser.create(testStatisticsLayout, null).showPlayback(statisticsBean, statisticsBean.getQuizResultList().size(), classroomController.getLimit() - 1, StringUtils.arrayToList(statisticsBean.getAnswer()), coursePager, 0);
				}
			} else {
				showHintRes(R.string.submit_success, true);
			}
		} else if (status == -2) {
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				showHintRes(R.string.submit_success, true);
			}
		} else {
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				showHintRes(R.string.submit_failed, true);
				DebugUtils.d("hxd", "onQuizAnswerRec PARAM_FAILED");
			}
		}

	}

	@Override
	public void onQuizStatisticsRec(int status, StatisticsResultBean statisticsBean) {
		DebugUtils.d("hxd", "onQuizStatisticsRec");
		if (status == 1) {
			// Students see the published statistics and their question sheet is hidden.
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				if (statisticsBean.getType() == 1) {
					PlaybackViewReleaser.create(testStatisticsLayout, null).showPlayback(statisticsBean, statisticsBean.getQuizResultList().size(), statisticsBean.getStudentCount(), StringUtils.arrayToList(statisticsBean.getAnswer()), coursePager, 0);
				} else if (statisticsBean.getType() == 4) {
					QuizPieView.create(testStatisticsLayout, null).showPie(statisticsBean, statisticsBean.getStudentCount(), StringUtils.arrayToList(statisticsBean.getAnswer()), coursePager, 0);
				} else if (statisticsBean.getType() == 2) {
					AudioViewReleaser.create(testStatisticsLayout, null).showPlayback(statisticsBean, statisticsBean.getQuizResultList().size(), statisticsBean.getStudentCount(), StringUtils.arrayToList(statisticsBean.getAnswer()), coursePager, 0);
				}
				QuizResultView.show(teachingAreaLayout, quizStateManager).hide();
			}
		} else {
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				showHintRes(R.string.release_failed, true);
			}
		}
	}

	@Override
	public void onFinishQuiz(int status, int quizType) {
		DebugUtils.d("hxd", "onFinishQuiz");
		if (status == 1) {
			// On success, role 1 gets its toolbar back, the result view is finished, and a reload
			// is scheduled after 1 second. Every role then releases the view and hides its own
			// quiz UI.
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				toolController.showToolbar();
				if (quizType == 1) {
					PlaybackViewReleaser.create(testStatisticsLayout, null).finish(true);
				} else if (quizType == 4) {
					QuizPieView.create(testStatisticsLayout, null).finish(true);
				} else if (quizType == 2) {
					AudioViewReleaser.create(testStatisticsLayout, null).finish(true);
				}
				new Handler().postDelayed(new ReloadIsAllSixRunnable(this), 1000L);
				showHintRes(R.string.end_success, true);
			}
			if (quizType == 1) {
				PlaybackViewReleaser.create(testStatisticsLayout, null).release();
			} else if (quizType == 4) {
				QuizPieView.create(testStatisticsLayout, null).release();
			} else if (quizType == 2) {
				AudioViewReleaser.create(testStatisticsLayout, null).release();
			}
			if (4 == UserInfoHelper.getUserInfo().getRole()) {
				QuizResultView.show(teachingAreaLayout, quizStateManager).hide();
			} else if (1 == UserInfoHelper.getUserInfo().getRole()) {
				CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).hide();
			}
		} else {
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				showHintRes(R.string.end_failed, true);
			}
		}
	}

	@Override
	public void onQuizState(int status) {
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			// Any quiz state report brings back role 1's toolbar.
			toolController.showToolbar();
		}

	}

	private void toggleTestMenu() {
		// All three quiz types are stopped before the menu opens or closes.
		quizStateManager.stopQuiz(1);
		quizStateManager.stopQuiz(4);
		quizStateManager.stopQuiz(2);
		if (1 == UserInfoHelper.getUserInfo().getRole()) {
			CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).hide();
		}
		// The popup is shown only when the button becomes selected. The dismiss listener gets the
		// button, so it can update it.
		if (testButton.isSelected()) {
			testButton.setSelected(false);
		} else {
			testButton.setSelected(true);
			showTestPopup(testButton);
		}
	}

	public void showTestPopup(TextView target) {
		// Built once on first use, with the screen position of the target recorded at that moment.
		if (testPopupWindow == null) {
			testPopupView = View.inflate(getActivity(), R.layout.teaching_test_popup_layout, null);
			testPopupWindow = new PopupWindow(testPopupView);
			testPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			testPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			testPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			testPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			testPopupWindow.setOutsideTouchable(true);
			testPopupWindow.update();
			target.getLocationOnScreen(popupLocation);
			testPopupWindow.setOnDismissListener(new PopupDismissListener(this, target));
			TextView test_single = (TextView) testPopupView.findViewById(R.id.test_single);
			TextView test_multi = (TextView) testPopupView.findViewById(R.id.test_multi);
			TextView test_other = (TextView) testPopupView.findViewById(R.id.test_other);
			// 添加按键事件监听
			test_single.setOnClickListener(new PopupOptionOneClickListener(this));
			test_multi.setOnClickListener(new PopupOptionTwoClickListener(this));
			test_other.setOnClickListener(new PopupOptionFourClickListener(this));
		}
		if (!testPopupWindow.isShowing()) {
			// Placed 12 dp to the right of the button and centered on it for an 89 dp popup. A
			// button at x 100, 80 px wide, starts the popup at 180 plus 12 dp.
			testPopupWindow.showAtLocation(target, Gravity.NO_GRAVITY, popupLocation[0] + target.getWidth() + DimensionUtil.dip2px(context, 12.0F),
					popupLocation[1] + target.getHeight() / 2 - DimensionUtil.dip2px(context, 89.0F) / 2);
		}
	}

	final void refreshQuizState() {
		// A fresh manager picks up the saved quiz state. Only role 1 restores anything: the
		// statistics for state 2, or the running quiz with its answers for state 1.
		quizStateManager = new QuizManager(courseSchedule.getCourseId(), this);
		int state = quizStateManager.getState();
		if (1 == UserInfoHelper.getUserInfo().getRole()) {
			if (2 == state) {
				DebugUtils.d("test status", "QUIZ_STATISTCS");
				StatisticsResultBean stat = quizStateManager.getStatistics();
				if (stat != null) {
					if (stat.getType() == 1) {
						PlaybackViewReleaser.create(testStatisticsLayout, null).showPlayback(stat, stat.getQuizResultList().size(), stat.getStudentCount(), StringUtils.arrayToList(stat.getAnswer()), coursePager, 0);
					} else if (stat.getType() == 4) {
						QuizPieView.create(testStatisticsLayout, null).showPie(stat, stat.getStudentCount(), StringUtils.arrayToList(stat.getAnswer()), coursePager, 0);
					} else if (stat.getType() == 2) {
						AudioViewReleaser.create(testStatisticsLayout, null).showPlayback(stat, stat.getQuizResultList().size(), stat.getStudentCount(), StringUtils.arrayToList(stat.getAnswer()), coursePager, 0);
					}
					// The popup is tied to the current page and its URL, so the quiz stays linked
					// to that slide.
					CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).setPopupState(0, stat.getType(), stat.getAnswer().length, onlineBean.getCurPage(),
							onlineBean.getAllCourseUrls().get(Integer.valueOf(onlineBean.getCurPage())));
					CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).showStats();
					toolController.hideToolbar();
				}
			} else if (1 == state) {
				DebugUtils.d("test status", "QUIZ_TESTING");
				QuizManager.QuizState quiz = quizStateManager.getTestingState();
				if (quiz != null) {
					int status = quiz.getState();
					int type = quiz.getType();
					int count = quiz.getCount();
					int[] answers = quiz.getAnswers();
					if (type == 1) {
						PlaybackViewReleaser.create(testStatisticsLayout, null).showPlayback(null, count, classroomController.getLimit() - 1, StringUtils.arrayToList(answers), coursePager, status);
					} else if (type == 4) {
						QuizPieView.create(testStatisticsLayout, null).showPie(null, classroomController.getLimit() - 1, StringUtils.arrayToList(answers), coursePager, status);
					} else if (type == 2) {
						AudioViewReleaser.create(testStatisticsLayout, null).showPlayback(null, count, classroomController.getLimit() - 1, StringUtils.arrayToList(answers), coursePager, status);
					}
					CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).setPopupState(0, type, count, onlineBean.getCurPage(),
							onlineBean.getAllCourseUrls().get(Integer.valueOf(onlineBean.getCurPage())));
					CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).setAnswers(answers);
					CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).resetAnswers();
					CoursePopupBuilder.create(teachingAreaLayout, snapViewLayout, quizStateManager).showAnswers();
					toolController.hideToolbar();
				}
			}
		}
	}

	public OlineBean getOlineBean() {
		return onlineBean;
	}

	@Override
	public void onVolumeChanged(int i, int i1) {
	}

	@Override
	public void onSwitchUpdated(int i, int i1) {
	}

	/**
	 * Runs queued page actions on the thread that created it. PAGE_SELECT takes a global page
	 * Integer from obj, PAGE_PREV reselects the draft position, and PAGE_REFRESH installs a Bitmap
	 * from obj as the teacher graph.
	 */
	class FragmentHandler extends Handler {
		private WeakReference<TeachingOlineFragment> fragmentRef;

		FragmentHandler(TeachingOlineFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			int state = msg.what;
			if (state == PAGE_SELECT) {
				int position = (Integer) msg.obj;
				// Role 4 is taken off the waiting layout before the page is selected, so the page
				// can be seen.
				if (UserInfoHelper.getUserInfo().getRole() == 4) {
					if (studentWaitingLayout.getVisibility() == View.VISIBLE) {
						studentWaitingLayout.setVisibility(View.GONE);
					}
					if (coursePager.getVisibility() != View.VISIBLE) {
						coursePager.setVisibility(View.VISIBLE);
						coursePager.refresh();
					}
				}
				selectPage(position);
				pageSwitchReady = true;
			} else if (state == PAGE_PREV) {
				selectPage(onlineBean.getDRAFTSELECTPOSITION());
			} else if (state == PAGE_REFRESH) {
				Bitmap bitmap = (Bitmap) msg.obj;
				doodleView.setTeacherGraphBitmap(bitmap);
				doodleView.updateGraph();
				doodleView.setLoadingVisible(false);
			}
		}
	}

}
