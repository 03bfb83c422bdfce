/*
 * Runs a one-to-one online lesson screen: a paged courseware viewer with a shared doodle layer,
 * chat, quizzes, picture exchange and lesson-state control, with behaviour split by role (1
 * teacher, 3 assistant, 4 student, as the hint strings and dialogs show). Setup is a chain of
 * callbacks: onCreateView builds the controllers and calls checkPrerequisites, a successful login
 * leads to initData, loaded coursewares lead to initLessonUi and joinClassroom, and onJoinSuccess
 * enables drawing, while the entry banner steps through 25, 50, 85 and 100 percent. Page state
 * lives in the shared OlineBean, where pages are numbered globally in the order assistant pages,
 * courseware, drafts, photos, and a section's local index is found by subtracting the sizes of the
 * sections before it. Lesson state comes from the class-time request handled in applyClassTime and
 * from peer notices in onNoticeReceived, and page switches are funnelled through showPageAt and
 * onStateUpdated.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.account.QuizManager;
import cn.teltaren.android.qtapplib.adapter.PreViewListAdapter;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.bean.StatisticsResultBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.VolumnBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.cache.CourseUrlCache;
import cn.teltaren.android.qtapplib.conference.listener.ConfJoinListener;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.datamanager.CoursePictureDbHelper;
import cn.teltaren.android.qtapplib.datamanager.LastPageDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.Course1V1ApiImpl;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Coursewares;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.justalk.DoodleConfig;
import cn.teltaren.android.qtapplib.justalk.DoodleToolbar;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.Callbacks.ChatCallback;
import cn.teltaren.android.qtapplib.model.Callbacks.UserUriCallback;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.model.manager.ModelFactory;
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
import cn.teltaren.android.qtapplib.utils.DrawableColorChange;
import cn.teltaren.android.qtapplib.utils.FragmentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.MessagQuenView;
import cn.teltaren.android.qtapplib.widget.KJChatKeyboard;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.activity.TeachMainActivity;
import cn.teltaren.qfd.teaching.adapter.CourseViewPagerAdapter;
import cn.teltaren.qfd.teaching.adapter.TeachingMessageAdapter;
import cn.teltaren.qfd.teaching.model.CourseDataMapper;
import cn.teltaren.qfd.teaching.chat.TeachingChatMessage;
import cn.teltaren.qfd.teaching.chat.NoticeListener;
import cn.teltaren.qfd.teaching.chat.MessageDispatcher;
import cn.teltaren.qfd.teaching.listener.TeachingOtmPadOnPageChangeListener;
import cn.teltaren.qfd.teaching.playback.AssistantController;
import cn.teltaren.qfd.teaching.playback.ConferenceController;
import cn.teltaren.qfd.teaching.playback.ScriptPlayPresenter;
import cn.teltaren.qfd.teaching.task.TeachingUploadTask;
import cn.teltaren.qfd.teaching.utils.TeachingMessageViewFactory;
import cn.teltaren.qfd.teaching.view.PlaybackViewReleaser;
import cn.teltaren.qfd.teaching.view.ColorPanel;
import cn.teltaren.qfd.teaching.view.CoursewarePreviewPanel;
import cn.teltaren.qfd.teaching.view.EnterClassroomView;
import cn.teltaren.qfd.teaching.view.HackyViewPager;
import cn.teltaren.qfd.teaching.view.ImagePickerMenu;
import cn.teltaren.qfd.teaching.view.AudioViewReleaser;
import cn.teltaren.qfd.teaching.view.ShapeToolbar;
import cn.teltaren.qfd.teaching.view.QuizResultView;
import cn.teltaren.qfd.teaching.view.CoursePopupBuilder;
import cn.teltaren.qfd.teaching.view.TeachingSidebar;
import cn.teltaren.qfd.teaching.view.TeachingToolbar;
import cn.teltaren.qfd.teaching.view.QuizPieView;
import cn.teltaren.qfd.teaching.view.WaitingView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Implements many listener interfaces so that the conference, chat, quiz, login, toolbar and
 * banner components can all call back into this one object; a number of those callbacks have empty
 * bodies and change nothing on screen.
 */
public class TeachingOneToOneFragment extends BaseFragment implements View.OnClickListener, View.OnLayoutChangeListener,
		View.OnTouchListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, ConfJoinListener, ConfMemberListener,
		QuizManager.QuizListener, ConfCallbacks.ConfEventListener, ChatCallback, UserUriCallback,
		BaseFragment.CommonInitMethod, NoticeListener.ChatEventListener, ColorPanel.ColorPanelListener,
		ImagePickerMenu.ImageSourceListener, ShapeToolbar.ShapeSelectListener,
		EnterClassroomView.EnterClassroomListener {

	/**
	 * STATE_NONE means before start time, ONE means ready to start, TWO means in lesson, and THREE
	 * means ended, as set in applyClassTime and onNoticeReceived.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_ONE = 1;
	private static final int STATE_TWO = 2;
	private static final int STATE_THREE = 3;
	private static final int STATE_FOUR = 4;
	private static final int DEFAULT_RETRY_COUNT = 20;

	/**
	 * Static lesson marker shared across instances: onCreate sets it to 0 and releaseResources
	 * sets it back to -1, so it reads -1 before the first onCreate and after teardown.
	 */
	public static int sLessonState = -1;
	/**
	 * Static re-entrancy flag for showDraftPictureData: it is cleared while a draft lookup runs
	 * and set again at the end, so a call made during the lookup returns without doing anything.
	 */
	static boolean isDraftLoading = true;

	// 仅用来显示最后一张白板，只起到点位置的作用
	private View vMatchParent;
	private View spareView;
	private View placeholderView;
	View afterLessonView;
	View sendImageConfirmView;
	private ImageView ivLessonStateIcon;
	private TextView tvLessonStateText;
	private View vAboveVoice;
	private CheckBox cbStuVoice;
	private LinearLayout discussLayoutPad;
	private RelativeLayout discussContentPad;
	private ChatSendClickUtils chatSendUtils;
	Chronometer lessonChronometer;
	HackyViewPager courseViewPager;
	private TeachingCreatNoticeFragment createNoticeFragment;
	private DoodleView doodleView;
	Activity activity;
	KJChatKeyboard chatKeyboard;
	private RelativeLayout msgQuenLayout;
	private MessagQuenView msgQuenView;
	private boolean isReadyFlag;
	private String[] defaultPermissions;
	private AudioManager audioManager;
	private Uploader imageUploader;
	private MessageDispatcher teachingChatSender;
	private ConferenceController sessionManager;
	AssistantController roleController;
	ScriptPlayPresenter lessonRecorder;
	CourseModelManager lessonModel;
	EnterClassroomView statusBanner;
	private TeachingOtmPadOnPageChangeListener pageChangeListener;
	private ImagePickerMenu imagePickerMenu;
	TeachingSidebar panelController;
	private CoursewarePreviewPanel previewPanel;
	private WaitingView teachingAreaView;
	CoursewarePreviewPanel thumbnailView;
	PopupWindow selectImagePopupWindow;
	private TextView tvPopupHint;
	/**
	 * Path of a picked image waiting for the conference join; it is written and cleared only under
	 * uploadLock, in onActivityResult and onJoinSuccess.
	 */
	private String pendingPicLocalUrl;
	MessageHandler messageHandler;
	CourseViewPagerAdapter courseAdapter;
	Course1V1Bean courseBean;
	private BaseFragment selfFragment;
	private TeachingMessageAdapter chatAdapter;
	private long startTime;
	QuizManager quizStateManager;
	PopupWindow selectImagePopup;
	private View selectImageView;
	ArrayList<String> selectedImagePaths;
	List<ParticipantModel> participantList;
	private TextView tvStuLessonState;
	private View.OnClickListener lessonClickListener;
	private TextView tvReturnToCourseWare;
	private TextView tvDraftText;
	private TextView tvLessonName;
	private TextView tvStartLessonTime;
	private TextView tvClock;
	TextView tvHinterView;
	private TextView tvPraise;
	private TextView tvNameTop;
	RelativeLayout rlMain;
	private RelativeLayout rlMain1;
	private RelativeLayout rlTeachingArea;
	RelativeLayout rlTestStatistics;
	RelativeLayout rlSnapView;
	TeachingToolbar quizPanel;

	boolean isPaused = false;
	boolean isResumed = false;
	private boolean isTouchEnabled = false;
	private List<View> viewList = null;
	/**
	 * Server time in milliseconds used as the current time by applyClassTime, startCountdown and
	 * exitClassroom; it is 0 until a class-time callback sets it.
	 */
	long currentServerTime = 0L;
	/**
	 * Zero means the lesson has not started; applyClassTime uses it together with lessonEndTime to
	 * choose between the not-started, ended and running branches.
	 */
	long lessonStartTime = 0L;
	/**
	 * Nonzero when applyClassTime runs means the lesson already ended, which leads to the
	 * lesson-off toast and state THREE.
	 */
	long lessonEndTime = 0L;
	/**
	 * Seconds until the classroom closes, computed in startCountdown and shown to students in
	 * whole minutes when the end notice arrives.
	 */
	long remainingEndSeconds = 0L;
	long lastLessonTime = 0L;
	/**
	 * Latch that keeps onEnd from opening a second classroom-closed dialog once the first has been
	 * shown.
	 */
	boolean isCloseDialogShown = false;
	/**
	 * Chat history shown so far; onMessages appends to it and chatAdapter is built over this same
	 * list.
	 */
	LinkedList<MessageBean> chatMessages = new LinkedList<>();
	// 0未设置，2发送后，3手动点击消息提示
	private int chatMode = 0;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private boolean isSwitching = false;
	private String lastPageKey = "";
	uk.co.senab.photoview.d photoAttacher = null;
	private int unreadMessageCount = 0;
	int teacherCount = 0;
	/**
	 * Minimum change of rlMain's bottom edge, in pixels, that onLayoutChange treats as the soft
	 * keyboard opening or closing; it starts at 0.
	 */
	int keyboardHeightThreshold = 0;
	/**
	 * Shared screen state (page maps, section sizes, selections, lesson flags); the same instance
	 * is handed to the assistant controller, the waiting view, the preview panel and the upload
	 * task, so they all read the same values.
	 */
	OlineBean olineBean = new OlineBean();
	Runnable lessonTimerTask = new OneToOneLessonCountdownTask(this);
	OneToOneLessonCountdownHandler timerHandler = new OneToOneLessonCountdownHandler(this);
	private View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
	private long curUiDt = 0L;
	private HashMap<String, String> pictureUrlMap = new HashMap<>();
	private boolean isConfJoined = false;
	/**
	 * Lock guarding pendingPicLocalUrl and isConfJoined together, so the latest picked image is
	 * either uploaded at once or handed to onJoinSuccess, never both and never dropped by a race
	 * between the two.
	 */
	private final byte[] uploadLock = new byte[0];
	HttpHandler uploadHandler = new UploadHandler(this);
	/**
	 * Target of queued previous/next taps: -2 means nothing is queued, so goPrevious and goNext
	 * start from curPage; onStateUpdated sets it back to -2 after a successful switch.
	 */
	private int pendingPage = -2;
	/**
	 * Message codes for MessageHandler: PAGENO_PIC carries a global page index, SHOWFILE_PIC
	 * starts initCoursewareSelection and SHOW_PICTURE carries a bitmap for the doodle view's graph
	 * layer.
	 */
	private final int PAGENO_PIC = 0;
	private final int SHOWFILE_PIC = 1;
	private final int SHOW_PICTURE = 3;
	/**
	 * Receives the delayed messages queued by showHint and showHintResource.
	 */
	private Handler hintHandler = new AnimationHandler(this);
	Runnable lessonTimeRunnable = new OneToOneClassCountdownTask(this);
	Handler countdownHandler = new OneToOneCountdownHandler(this);
	private ThreadPoolTask stopRecordTask = new VideoUploadTask(this, "stopRecordDoodleVideo");
	Handler lastPageHandler = new OneToOneMergeVideoHandler(this);
	Runnable teacherTimerRunnable = new PeriodicTickRunnable(this);
	Handler teacherTimerHandler = new LessonOverHandler(this);
	/**
	 * Screen position of the image-picker anchor, filled once when the popup is first built.
	 */
	private int[] popupLocation = new int[2];

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Inflated without a parent, so the root ignores the container's layout params.
		View view = inflater.inflate(R.layout.teaching_oto_fragment_layout, null);
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is read before initView because the message queue area there takes 40% of
		// screenHeight and the pager adapter takes screenWidth.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		AppConstants.ismovedoodleview = false;
		isConfJoined = false;
		pendingPicLocalUrl = null;
		// selfFragment must be set before initView, since initQuizPanel passes it to the toolbar.
		selfFragment = this;
		TeachMainActivity.setCurrentFragment(this);
		// The intent is read before bindCourse and the controllers below, which all use
		// courseBean.
		loadCourseIntent();
		messageHandler = new MessageHandler(this);
		lessonModel = ModelFactory.getManager(context);
		lessonModel.bindCourse(context,
				new DataRepoBean().translateTo(courseBean));
		// initView finds doodleView, rlSnapView, rlTeachingArea and rlMain1, which the controllers
		// built next take as arguments, and it creates the statusBanner that checkPrerequisites
		// uses.
		initView(view);
		teachingChatSender = new MessageDispatcher(lessonModel, this);
		sessionManager = new ConferenceController(
				context, lessonModel, this);
		roleController = new AssistantController(lessonModel,
				doodleView, olineBean, this, rlSnapView);
		teachingAreaView = new WaitingView(rlTeachingArea, new CourseDataMapper().toWaitingBean(courseBean), olineBean);
		panelController = new TeachingSidebar(rlMain1,
				sessionManager, roleController);
		lessonRecorder = new ScriptPlayPresenter(getContext(), lessonModel, null);
		panelController.setClickListener(this);
		// setAdapter needs thumbnailView and courseViewPager, which initView has just created.
		setAdapter();
		initChatKeyboard();
		// Starts the connection chain; setup continues in loginOk once the login answers.
		checkPrerequisites();
		// Posted to rlMain's queue instead of run inline, so it runs after this method has
		// returned the view.
		rlMain.post(new LayoutAdjustRunnable(this));
		CacheUtil.checkCacheTip(context);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the screen as created; releaseResources resets the marker to -1.
		sLessonState = 0;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept here because onCreateView, loadCourseIntent and most dialogs read this field rather
		// than calling getActivity.
		this.activity = activity;
	}

	private void loadCourseIntent() {
		// Any extra the launching intent lacks leaves the default: an empty Course1V1Bean and
		// untouched olineBean values.
		courseBean = new Course1V1Bean();
		Intent intent = activity.getIntent();
		if (intent.hasExtra("stepStatus")) {
			olineBean.setStepStatus(intent.getIntExtra("stepStatus", 0));
		}
		if (intent.hasExtra("courseBean")) {
			courseBean = (Course1V1Bean) intent.getParcelableExtra("courseBean");
		}
		if (intent.hasExtra("classroomId")) {
			olineBean.setClassroomId(intent.getStringExtra("classroomId"));
		}
		if (intent.hasExtra("status")) {
			// Set through a static call on TeachingSidebar, not through this screen's sidebar
			// instance.
			TeachingSidebar.setAssistantState(intent.getIntExtra("status", 0));
		}
	}

	@Override
	public void initData() {
		// Third connection step, reached from loginOk.
		statusBanner.setTargetProgress(85);
		statusBanner.showConnectStep(EnterClassroomView.ConnectStep.three);
		// Courseware images are cached per course under the account's image cache directory.
		TeachingConstant.COURSE_WARES_DIR = FileUtil.getAccountCacheImageDir()
				+ "teachingOneToManyCourseWares/" + courseBean.getCourseId()
				+ "/";
		ImageUtil.initImageCache();
		olineBean.setCoursePictureDbHelper(new CoursePictureDbHelper());
		olineBean.setLastPageDbHelper(new LastPageDbHelper());
		olineBean.setUploadVideoDbHelper(new UploadVideoDbHelper());
		// The DB helpers are placed on olineBean before the class-time request and model calls, so
		// code reacting to those answers finds them set.
		requestClassTime();
		lessonModel.stop();
		lessonModel.setStateListener(this);
		lessonModel.setResultCallback(this);
		lessonModel.loadCourseReply(context, this);
		// First QuizManager; restoreQuizState replaces it with a fresh one after the conference
		// join.
		quizStateManager = new QuizManager(courseBean.getCourseId(), this);
	}

	@Override
	public void initView(View view) {
		doodleView = (DoodleView) view.findViewById(R.id.dv);
		// 绘版工具
		olineBean.setDoodleTools(new DoodleToolbar(context, doodleView));
		rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
		rlMain1 = (RelativeLayout) view.findViewById(R.id.rlMain1);
		rlSnapView = (RelativeLayout) view.findViewById(R.id.rlSnapView);
		rlTeachingArea = (RelativeLayout) view.findViewById(R.id.rlTeachingArea);
		rlTestStatistics = (RelativeLayout) view.findViewById(R.id.rlTestStatistics);
		tvReturnToCourseWare = (TextView) view.findViewById(R.id.tvReturnToCourseWare);
		vMatchParent = view.findViewById(R.id.vMatchParent);
		tvDraftText = (TextView) view.findViewById(R.id.tvDraftText);
		tvStartLessonTime = (TextView) view.findViewById(R.id.tvStartLessonTime);
		tvClock = (TextView) view.findViewById(R.id.tvClock);
		tvLessonStateText = (TextView) view.findViewById(R.id.tvTeaLessonState);
		tvHinterView = (TextView) view.findViewById(R.id.tvHinter);
		tvPraise = (TextView) view.findViewById(R.id.tvPraise);
		tvNameTop = (TextView) view.findViewById(R.id.tvNameTop);
		vAboveVoice = view.findViewById(R.id.vAboveCbVoice);
		ivLessonStateIcon = (ImageView) view.findViewById(R.id.ivTeaLessonStateIcon);
		cbStuVoice = (CheckBox) view.findViewById(R.id.cbStuVoice);
		courseViewPager = (HackyViewPager) view.findViewById(R.id.dfvpCourse);
		discussLayoutPad = (LinearLayout) view.findViewById(R.id.teacher_oline_disuss_layout_pad);
		discussContentPad = (RelativeLayout) view.findViewById(R.id.teacher_oline_disuss_content_pad);
		tvStuLessonState = (TextView) view.findViewById(R.id.tvStuLessonState);
		lessonChronometer = (Chronometer) view.findViewById(R.id.chronometer);
		// 消息流
		chatKeyboard = (KJChatKeyboard) view.findViewById(R.id.chat_msg_input_box_pad_o2o);
		chatKeyboard.getFaceBtn().setBackgroundResource(
				R.drawable.icon_face_phone_normal);

		msgQuenLayout = (RelativeLayout) view.findViewById(R.id.msgQuenView_layout_pad);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgQuenLayout
				.getLayoutParams();
		// Example: a 1200 px tall screen gives a 480 px message queue area.
		params.height = (int) (screenHeight * 0.4);
		msgQuenLayout.setLayoutParams(params);
		msgQuenView = (MessagQuenView) view.findViewById(R.id.msgQuenView_pad);
		thumbnailView = new CoursewarePreviewPanel(rlTeachingArea);
		previewPanel = thumbnailView;
		initQuizPanel();
		updateRoleViews();
		// A missing or empty stored mute status for this course is replaced with 1.
		String muteStatus = AccountPreferences.getInstance().getMuteStatus(
				lessonModel.getCourseId());
		if (muteStatus == null || muteStatus.equals("")) {
			AccountPreferences.getInstance().setMuteStatus(
					lessonModel.getCourseId(), 1);
		}
		// Registers for loginOk and loginDidFail; onDestroy clears the callback again.
		LoginManager.setCallback(this);
		// The entry banner is created last; checkPrerequisites, initData and onJoinSuccess move
		// its progress forward.
		statusBanner = new EnterClassroomView(activity, rlMain, this);
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only changes of rlMain's bottom edge matter: a shrink larger than
		// keyboardHeightThreshold clears the snap view's bottom margin and a growth larger than it
		// restores R.dimen.snap_view_margin_bottom.
		if (oldBottom != bottom) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlSnapView.getLayoutParams();
			// A zero bottom on either side, as on the first layout, leaves the margin alone.
			// Example: with a threshold of 300, a bottom going from 1200 to 700 clears the margin
			// and going back to 1200 restores it.
			if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardHeightThreshold) {
				params.bottomMargin = 0;
			} else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardHeightThreshold) {
				params.bottomMargin = (int) getResources().getDimension(R.dimen.snap_view_margin_bottom);
			}
			rlSnapView.setLayoutParams(params);
		}
	}

	final void sendChatMessage() {
		// The fast-send check is skipped in debug builds; a blocked or empty send shows a toast
		// and leaves chatMode unchanged.
		if (!ProjectConfig.DEBUG_MODE && chatSendUtils.isFastSendClick()) {
			Toast.makeText(getActivity(), getString(R.string.chat_send_too_fast_tip), Toast.LENGTH_SHORT).show();
		} else {
			String text = chatKeyboard.getEditTextBox().getText().toString();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(getActivity(), getString(R.string.chat_send_char_empty_tip), Toast.LENGTH_SHORT).show();
			} else {
				teachingChatSender.sendMessage(text);
				chatMode = 2;
			}
		}
	}

	final void reloadCoursewares() {
		loadCoursewares();
	}

	private void initCoursewareSelection() {
		// Drafts start right after assistant pages and courseware, so the first draft's global
		// index is their combined size; for example 3 assistant and 5 courseware pages put the
		// draft selection at 8.
		olineBean.setDRAFTSELECTPOSITION(olineBean.getCourseWareSize() + olineBean.getAssistantCourseWareSize());
		String path = getDraftDir() + "draft_stripes.png";
		// Fills ten draft slots with the same striped background image and also registers each in
		// the all-pages map.
		for (int i = 0; i < 10; i++) {
			olineBean.getDraftUrls().put(i, path);
			olineBean.getAllCourseUrls().put(olineBean.getAllCourseWareSize(), path);
		}

		// 根据存在的资源信息设定初始状态
		int type;
		if (olineBean.getCourseWareSize() != 0) {
			type = 1;
		} else if (olineBean.getCourseWareSize() == 0 && olineBean.getAssistantCourseWareSize() != 0) {
			type = 2;
		} else {
			type = 3;
		}
		// Example: no courseware but 3 assistant pages starts on type 2; with neither, the screen
		// starts on the drafts.
		olineBean.setCurrentType(type);
		switchPreviewType(olineBean.getCurrentType(), false);
		// Photos are loaded after the drafts are set up, so their global indexes come last.
		loadCourseWareImages();
	}

	private void loadCourseWareImages() {
		// The first photo index follows all earlier sections: 3 assistant, 5 courseware and 10
		// draft pages give 18.
		olineBean.setCAPUTERSELECTPOSITION(olineBean.getCourseWareSize() + olineBean.getAssistantCourseWareSize()
				+ olineBean.getDraftSize());
		Coursewares cws = olineBean.getPictureCourseWares();
		// With no photo coursewares the loop is skipped, but the page counter, adapters and panel
		// still refresh and setup still continues to initLessonUi.
		if (cws != null && cws.getCoursewares() != null && !cws.getCoursewares().isEmpty()) {
			DebugUtils.printLogD("lessonlog", "私人照片" + cws.getCoursewares().size());
			List<ImageBean> coursewares = cws.getCoursewares();
			for (int i = 0; i < coursewares.size(); i++) {
				ImageBean lessonCw = coursewares.get(i);
				olineBean.getCaptureWebUrls().put(i, lessonCw.getOriginal());
				olineBean.getCaptureUrls().put(i, lessonCw.getOriginal());
				CoursePictureBean bean = new CoursePictureBean();
				bean.setCourseid(courseBean.getCourseId());
				bean.setPage(lessonCw.getImgOrder());
				bean.setLocalurl(lessonCw.getLocalPath());
				bean.setWeburl(lessonCw.getOriginal());
				// Each photo is kept in the web and capture URL maps under its list position, plus
				// a CoursePictureBean holding its order, local path and web URL.
				olineBean.getCoursePictureList().put(i, bean);
				olineBean.getAllCourseUrls().put(olineBean.getAllCourseWareSize(), bean.getWeburl());
			}
		}
		updatePageInfo(olineBean.getCurrentType());
		updateThumbnails(olineBean.getCurrentType());
		olineBean.getPreViewListAdapter().notifyDataSetChanged();
		courseAdapter.notifyDataSetChanged();
		// From here on onStateUpdated really switches pages; before this it only records the
		// requested index.
		olineBean.setCourseWareReady(true);
		thumbnailView.bindData(olineBean);
		roleController.setUrls(olineBean.getAllCourseUrls());
		// Continues the setup chain: listeners, assistant controller start, then the classroom
		// join.
		initLessonUi();
	}

	private String getDraftDir() {
		String draftDir;
		// getExternalFilesDir returns null when external storage is unavailable, and then the
		// internal files directory is used instead.
		File externalFilesDir = activity.getExternalFilesDir(null);
		if (externalFilesDir != null) {
			draftDir = externalFilesDir.getAbsolutePath();
		} else {
			draftDir = activity.getFilesDir().getAbsolutePath();
		}
		draftDir += "/mtc/bgimage/";
		File dir = new File(draftDir);
		dir.mkdirs();
		return draftDir;
	}

	@Override
	public void setAdapter() {
		// Both adapters start on olineBean's courseware list; switchPreviewType later swaps their
		// data by section.
		olineBean.setPreViewListAdapter(new PreViewListAdapter(context));
		olineBean.getPreViewListAdapter().setCourseid(courseBean.getCourseId());
		courseAdapter = new CourseViewPagerAdapter(context,
				olineBean.getCourseUrls(), null, doodleView, screenWidth,
				courseViewPager);
		courseAdapter.setCourseId(courseBean.getCourseId());
		courseViewPager.setAdapter(courseAdapter);
		courseViewPager.setDoodleView(doodleView);
		thumbnailView.getCoursewareList().setAdapter(
				olineBean.getPreViewListAdapter());
		chatAdapter = new TeachingMessageAdapter(getActivity(), chatMessages, createQuizListener());
	}

	@Override
	public void setListener() {
		// Listeners are attached only from initLessonUi, after coursewares are loaded, so preview
		// taps and pager page changes before that are not handled here.
		rlMain.addOnLayoutChangeListener(this);
		thumbnailView.getCoursewareList().setOnItemClickListener(this);
		tvReturnToCourseWare.setOnClickListener(this);
		ivLessonStateIcon.setOnClickListener(this);
		// The page-change listener is kept in a field because switchPreviewType detaches and
		// reattaches it while photo data is swapped.
		pageChangeListener = new TeachingOtmPadOnPageChangeListener(doodleView, courseViewPager, roleController);
		courseViewPager.addOnPageChangeListener(pageChangeListener);
		vAboveVoice.setOnClickListener(new NoOpClickListener(this));
	}

	void scheduleLessonStart(long remainingMillis) {
		// Stores the time left before the lesson, then starts the countdown runnable on
		// timerHandler.
		olineBean.setTimeBeforeLesson(remainingMillis);
		timerHandler.post(lessonTimerTask);
	}

	@Override
	public void onPause() {
		super.onPause();
		isPaused = true;
		// The conference session stops while the fragment is paused and restarts in onResume.
		sessionManager.stopSession();
	}

	@Override
	public void onResume() {
		super.onResume();
		isPaused = false;
		sessionManager.startSession();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugUtils.d("doodlelog", "teaching oline onDestroy");
		// stayTime is set to the server time when the teacher's lesson starts and is cleared here.
		BaseApplication.stayTime = 0L;
		// Teardown order: doodle view and URL cache, shared state and timers, lesson model and
		// quiz manager, conference engine and session, assistant controller, login callback, model
		// factory entry and finally the banner.
		doodleView.release();
		CourseUrlCache.clear();
		releaseResources();
		lessonModel.stop();
		if (quizStateManager != null) {
			quizStateManager.release();
		}
		lessonModel.pauseCourse();
		ConferenceController.initEngine();
		sessionManager.releaseSession();
		roleController.release();
		LoginManager.clearCallback();
		ModelFactory.releaseManager(context);
		statusBanner.release();
	}

	private void releaseResources() {
		// Clears OlineBean and removes the three periodic runnables so none of them fires after
		// teardown.
		olineBean.cleanVariable();
		if (timerHandler != null && lessonTimerTask != null) {
			timerHandler.removeCallbacks(lessonTimerTask);
		}
		if (countdownHandler != null && lessonTimeRunnable != null) {
			countdownHandler.removeCallbacks(lessonTimeRunnable);
		}
		if (teacherTimerHandler != null && teacherTimerRunnable != null) {
			teacherTimerHandler.removeCallbacks(teacherTimerRunnable);
		}
		sLessonState = -1;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvReturnToCourseWare) {
			// Returning to the coursewares is refused while the quiz state is anything other than
			// 0.
			if (quizStateManager != null && quizStateManager.getQuizState() != 0) {
				ToastUtils.toastShort(context, "当前有测验进行中");
			} else {
				// 根据选中的位置来决定显示哪一张图片
				tvReturnToCourseWare.setVisibility(View.GONE);
				// Tab 1 returns to the saved courseware position and tab 2 to the saved assistant
				// position; any other tab only hides the button.
				if (TeachingConstant.getPreviewTabSelected() == 1) {
					tvDraftText.setVisibility(View.GONE);
					showPageAt(olineBean.getCOURCESELECTPOSITION());
				} else if (TeachingConstant.getPreviewTabSelected() == 2) {
					tvDraftText.setVisibility(View.GONE);
					showPageAt(olineBean.getASSSITANT_COURCE_SELECTPOSITION());
				}
			}
		} else if (id == R.id.tvBack) {
			// Students and teachers confirm before leaving a running lesson, each with its own
			// dialog action; outside a lesson they leave at once, and roles other than 1, 3 and 4
			// do nothing here.
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				if (olineBean.isLessonOn()) {
					AlertDialogUtil.showAlertDialog(activity, 0,
							R.string.leave_class_hint,
							R.string.cancle, R.string.sure,
							null, new SaveAndLeaveClickListener(this));
				} else {
					exitClassroom();
				}
			} else {
				if (UserInfoHelper.getUserInfo().getRole() == 1) {
					if (olineBean.isLessonOn()) {
						AlertDialogUtil.showAlertDialog(activity, 0, R.string.leave_class_hint,
								R.string.cancle, R.string.sure, null,
								new ClearAndSubmitClickListener(this));
					} else {
						exitClassroom();
					}
				}
				// 助教直接退出
				if (UserInfoHelper.getUserInfo().getRole() == 3) {
					exitClassroom();
				}
			}
		} else if (id == R.id.tvLessonState1) {
			// The lesson button follows the lesson state: ready (ONE) starts the lesson, in lesson
			// (TWO) asks to close with a stronger warning while a quiz runs, and every other state
			// does nothing.
			switch (olineBean.getCurrentLessonState()) {
			case STATE_ONE:
				startLesson();
				break;
			case STATE_TWO: {
				int hintResId = quizStateManager.getQuizState() != 0
						? R.string.stop_class_and_exit_quiz_hint
						: R.string.confirm_close_class_hint;
				AlertDialogUtil.showAlertDialog(activity, 0, hintResId,
						R.string.cancle, R.string.sure, null,
						new LeaveClickListener(this));
				break;
			}
			default:
				break;
			}
		} else if (id == R.id.msg_tip) {
			if (chatAdapter.getCount() > 0) {
				int lastIndex = chatAdapter.getCount() - 1;
			} else {
				chatAdapter.getCount();
			}
			chatMode = 3;
			// Opening the message tip clears the unread counter.
			unreadMessageCount = 0;
		} else if (id == R.id.tvChat1 || id == R.id.tvChat2) {
			showChatKeyboard();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	private List<MessageBean> loadHistoryMessages(long dt) {
		return new MsgDbHelper().getHistoryMsg(dt, 3);
	}

	public void onSystemEvent(String type, String result) {
	}

	@Override
	public void onMessages(List<MessageBean> messages, long dt) {
		this.curUiDt = dt;
		DebugUtils.printLogE("chatlog", "onMessageReceive curUiDt= " + this.curUiDt);
		this.curUiDt = dt;
		// Null or empty batches are ignored.
		if (messages != null && messages.size() > 0) {
			String messageDate = messages.get(0).getRecDt();
			if (chatMessages.size() > 0) {
				int lastIndex = chatMessages.size() - 1 >= 0 ? chatMessages.size() - 1 : 0;
				// 如果时间有重复，清掉一个
				if (chatMessages.get(lastIndex).getRecDt().equals(messageDate)) {
					// Example: when the last stored message and the first new one have the same
					// received time, only the rest of the batch is added; the caller's list loses
					// that first entry too.
					messages.remove(0);
				}
			}
			// Each new message is both kept in chatMessages and drawn into the floating message
			// queue.
			chatMessages.addAll(messages);
			for (MessageBean bean : messages) {
				showChatMessage(bean);
			}
		}
	}

	@Override
	public void onPair(String senderName, String message) {
	}

	@Override
	public void onText(String message) {
	}

	public void onHistoryLoaded(List<MessageBean> messages, long timeStamp) {
	}

	private void replayMessage(TeachingChatMessage message) {
		new TeachingChatMessage(
				message.getRoleId(),
				1,
				"Tom",
				"avatar",
				"Jerry",
				"avatar",
				message.getRoleId() == 3 ? "返回:" + message.getContent()
						: message.getContent(),
				false,
				true,
				new Date());
		ThreadPoolManager.postMainThread(new ReplayMessageTask(this, "replayMsg"));
	}

	private OnItemActionListener createQuizListener() {
		return new EmptyItemListener(this);
	}

	private void confirmMuteAll(int mute) {
		// mute 1 asks to mute everyone, any other value asks to lift the mute; the value itself
		// goes on to MuteAllClickListener.
		String hint = 1 == mute ? "确认全体禁言?" : "确认解除全体禁言?";
		AlertDialogUtil.showAlertDialog(activity, null, hint, "取消", "确定", null,
				new MuteAllClickListener(this, mute));
	}

	private void toggleStudentMute(ConfUserUri uri) {
		// The key joins uid, roleid and school code with underscores; when the session manager
		// does not know it, only the member-left toast is shown and no command is sent.
		String key = uri.uid + "_" + uri.roleid + "_" + uri.schoolcode;
		if (sessionManager.hasParticipant(key)) {
			if (1 == uri.muteStatus) {
				sendStudentCommand(key, "6");
			} else {
				sendStudentCommand(key, "5");
			}
		} else {
			ToastUtils.showLongToast(context, context.getResources()
					.getString(R.string.member_leave_meetting_tip));
		}
	}

	void sendStudentCommand(String address, String command) {
		teachingChatSender.sendCommand(address, command);
	}

	void togglePreview(boolean previewShow) {
		// Keeps the toolbar's preview button in step with the panel; the thumbnail list is
		// refreshed only when the panel is shown.
		quizPanel.setPreviewSelected(previewShow);
		if (previewShow) {
			thumbnailView.getPanelView().setVisibility(View.VISIBLE);
			olineBean.getPreViewListAdapter().notifyDataSetChanged();
		} else {
			thumbnailView.getPanelView().setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 没有测验进行时，画板可用
		if (quizStateManager == null || quizStateManager.getQuizState() == 0) {
			// While the chat keyboard is showing, a touch only re-runs showChatKeyboard and
			// nothing is drawn.
			if (chatKeyboard != null && chatKeyboard.getVisibility() == View.VISIBLE) {
				showChatKeyboard();
			} else {
				// A touch on the board first closes an open preview panel.
				if (thumbnailView.getPanelView().getVisibility() == View.VISIBLE) {
					togglePreview(false);
				}
				DoodleConfig.fillEnabled = true;
				DoodleConfig.clearPending = true;
				DebugUtils.d("doodlelog", "IS_SEND:" + DoodleConfig.clearPending);
				// Any event with two or more pointers marks a double touch, which makes
				// ACTION_MOVE below skip single-finger drawing.
				if (event.getPointerCount() >= 2) {
					olineBean.setDoubleTouch(true);
				}

				// Only users whose role controller allows doodling reach the gesture handling.
				if (roleController.canDoodle()) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						DebugUtils.d("doodlelog",
								"ACTION_DOWN:" + event.getPointerCount());
						AppConstants.ismovedoodleview = true;
						olineBean.setMotionEvent(event);
						roleController.onTouchDown(event, olineBean.getCurPage());
						break;
					case MotionEvent.ACTION_UP:
						DebugUtils.d("doodlelog",
								"ACTION_UP:" + event.getPointerCount());
						finishDoodleTouch(event, olineBean.getCurPage());
						// After a two-finger gesture, the sync runs only while ismovedoodleview is
						// still set; a one-finger stroke always syncs.
						if (olineBean.ismDoubleTouch()) {
							if (AppConstants.ismovedoodleview) {
								roleController.syncDoodleDelayed(0);
							}
						} else {
							roleController.syncDoodleDelayed(0);
						}
						AppConstants.ismovedoodleview = false;
						olineBean.setDoubleTouch(false);
						break;
					case MotionEvent.ACTION_MOVE:
						DebugUtils.d("doodlelog",
								"ACTION_MOVE:" + event.getPointerCount());
						if (!olineBean.ismDoubleTouch()) {
							roleController.onTouchMove(event, olineBean.getCurPage());
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						DebugUtils.d("doodlelog",
								"ACTION_CANCEL:" + event.getPointerCount());
						AppConstants.ismovedoodleview = false;
						finishDoodleTouch(event, olineBean.getCurPage());
						olineBean.setDoubleTouch(false);
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						DebugUtils.d("doodlelog", "ACTION_POINTER_DOWN:"
								+ event.getPointerCount());
						AppConstants.ismovedoodleview = true;
						olineBean.setDoubleTouch(true);
						beginPointerTouch(event);
						break;
					case MotionEvent.ACTION_POINTER_UP:
						DebugUtils.d("doodlelog",
								"ACTION_POINTER_UP:" + event.getPointerCount());
						AppConstants.ismovedoodleview = false;
						olineBean.setDoubleTouch(false);
						endPointerTouch(event);
						break;
					default:
						break;
					}
				}
			}
		}
		// Returns true on every path, so all events given to this listener are consumed here.
		return true;
	}

	private void beginPointerTouch(MotionEvent event) {
		// With exactly two pointers this reports the second finger to the controller and enters
		// action mode 2; the stored y is what endPointerTouch compares against.
		event.getX();
		float y = event.getY();
		if (event.getPointerCount() == 2) {
			roleController.onPointerDown(event, olineBean.getCurPage());
			olineBean.setAction_mode(2);
		}
		olineBean.setDragY(y);
	}

	private void endPointerTouch(MotionEvent event) {
		// Action mode 2 and the stored y are reset only when two pointers are still down at
		// pointer-up; otherwise they stay as they are.
		event.getX();
		float y = event.getY();
		if (olineBean.getAction_mode() == 2 && event.getPointerCount() == 2) {
			float deltaY = y - olineBean.getDragY();
			olineBean.setAction_mode(0);
			olineBean.setDragY(0.0F);
		}
	}

	@Override
	public void onDoodleUpdated(int mode, int param, float x, int y) {
	}

	@Override
	public void onVideoLayoutChanged(int newWidth, float oldWidth,
                                     float oldHeight, boolean orientation, boolean landscape) {
		// 重新调整画板位置
		if (orientation) {
			roleController.syncDoodleDelayed(100);
		}
	}

	@Override
	public void onTimeTick(int playtime) {
		// Refreshes the teacher bitmap and saves it as the current page's draft; saveDraftBitmap
		// does nothing unless the lesson is on.
		doodleView.prepareTeacherBitmap();
		saveDraftBitmap(doodleView.getTeacherBitmap(), olineBean.getCurPage(),
				playtime, courseBean.getCourseId());
	}

	@Override
	public void onStateUpdated(int pagePosition) {
		// Central page switch. Before coursewares are ready it only records the index; afterwards
		// it saves the outgoing page's drawing, stores the new index as the last page and, if
		// shouldSelectPage agrees, shows the new page's drawing and makes it current.
		DebugUtils.d("doodlelog", "selectPageAction path:" + pagePosition);
		quizPanel.setPageIndex(pagePosition);
		if (olineBean.isCourseWareReady()) {
			saveDraftBitmap(doodleView.getTeacherBitmap(),
					olineBean.getCurPage(), pagePosition, courseBean.getCourseId());
			insertLastPageIndex(pagePosition);
			if (shouldSelectPage(olineBean.getCurPage(), pagePosition)) {
				// curPage still holds the old page here, which is what showPageIfChanged compares
				// against.
				showPageIfChanged(olineBean.getCurPage(), pagePosition);
				olineBean.setFirstSelectPage(false);
				olineBean.setCurPage(pagePosition);
				// Clearing pendingPage ends a run of queued next/previous taps; a refused switch
				// leaves it and curPage as they were.
				pendingPage = -2;
			}
		} else {
			olineBean.setCurPage(pagePosition);
		}
	}

	@Override
	public void onPeerStatusUpdated(String sender, String path, int pageN) {
		DebugUtils.d("doodlelog", "recvImage path:" + path);
		// The peer's global page decides the section first; drafts and photos show the return
		// button to teacher and assistant only.
		setCurrentTypeSelection(pageN);
		int currentType = olineBean.getCurrentType();
		switch (currentType) {
		case 1:
			tvDraftText.setVisibility(View.GONE);
			tvReturnToCourseWare.setVisibility(View.GONE);
			switchPreviewType(currentType, false);
			break;
		case 2:
			tvDraftText.setVisibility(View.GONE);
			tvReturnToCourseWare.setVisibility(View.GONE);
			switchPreviewType(currentType, false);
			break;
		case 3:
			if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
				tvReturnToCourseWare.setVisibility(View.VISIBLE);
			}
			tvDraftText.setVisibility(View.VISIBLE);
			switchPreviewType(currentType, false);
			break;
		case 4:
			if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
				tvReturnToCourseWare.setVisibility(View.VISIBLE);
			}
			tvDraftText.setVisibility(View.GONE);
			// 新照片追加在末尾
			if (pageN == olineBean.getAllCourseUrls().size()) {
				// Example: with 3 assistant, 5 courseware and 10 draft pages and 18 known pages,
				// page 18 is new and becomes photo 0, shown without animation; an already known
				// photo page scrolls smoothly instead.
				olineBean.getAllCourseUrls().put(pageN, path);
				olineBean.getCaptureUrls().put(pageN - olineBean.getCourseUrls().size()
						- olineBean.getDraftUrls().size()
						- olineBean.getAssistantCourseUrls().size(), path);
				switchPreviewType(currentType, false);
				break;
			}
			switchPreviewType(currentType, true);
			break;
		default:
			break;
		}
		// Page counter and toolbar mode are refreshed for whichever section was chosen.
		updatePageInfo(currentType);
		updateThumbnails(currentType);
	}

	@Override
	public void onReset() {
		// Resyncs the board after 200 ms and rebuilds thumbnails in SaveThumbTask.
		roleController.syncDoodleDelayed(200);
		new SaveThumbTask(this).execute();
	}

	@Override
	public void onNoticeReceived(String result) {
		DebugUtils.d("doodlelog", "recvLessonState:" + result);
		DebugUtils.printLogD("lessonlog", "收到消息" + result);
		// Only notice "6" (start) and "2" (end) are handled; anything else is ignored. On start
		// the teacher records stayTime and jumps to the first courseware page, whose global index
		// equals the assistant page count.
		if (result.equals("6")) {
			// 开始上课
			startLessonPanel();
			olineBean.setLessonOn(true);
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				BaseApplication.stayTime = currentServerTime;
				lessonModel.setCourseStartTime(0L);
				showPageAt(olineBean.getAssistantCourseWareSize());
			} else if (UserInfoHelper.getUserInfo().getRole() == 3) {
				panelController.resetVoice2(false);
				showHintResource(R.string.teaching_class_on, true);
				if (olineBean.getTimeBeforeLesson() >= 0L) {
					olineBean.setTimeBeforeLesson(-1L);
				}
			} else {
				showHintResource(R.string.teaching_class_on, true);
				courseViewPager.setVisibility(View.VISIBLE);
				courseViewPager.startAutoHide();
			}
			setLessonState(STATE_TWO);
		} else if (result.equals("2")) {
			// 下课
			olineBean.setLessonOn(false);
			lessonChronometer.stop();
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				lessonModel.pauseCourse();
				updateClassStatus(2);
			} else if (UserInfoHelper.getUserInfo().getRole() == 4) {
				tvStuLessonState.setVisibility(View.VISIBLE);
				lessonChronometer.setVisibility(View.INVISIBLE);
				DebugUtils.printLogD("lessonlog", "收到下课消息");
				// Example: 2400 seconds left shows 40 minutes; the division truncates, so 2399
				// seconds shows 39.
				showHint("课程已结束，教室将在" + remainingEndSeconds / 60L
						+ "分钟后关闭", true);
				DialogFragment dialogFragment = FragmentUtil.getDialogFragment(
						"cn.teltaren.qfd.evaluation.pad.fragment.StudentEvaluationDialogFragment");
				// The evaluation dialog gets the course and isDetail false as its arguments.
				Bundle bundle = new Bundle();
				bundle.putParcelable("courseBean", courseBean);
				bundle.putBoolean("isDetail", false);
				dialogFragment.setArguments(bundle);
				dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
				dialogFragment.show(context.getSupportFragmentManager(),
						dialogFragment.getClass().getName());
				setLessonState(STATE_THREE);
			} else if (UserInfoHelper.getUserInfo().getRole() == 3) {
				olineBean.setLessonOn(false);
				setLessonState(STATE_THREE);
				showHintResource(R.string.teaching_class_over, true);
			}
		}
	}

	@Override
	public void onPeerAdded(String value, String status) {
		// StateKey "7" makes this side resend its current page without switching. Malformed JSON
		// or a missing StateKey or ImageUriKey throws from getString and is only logged.
		try {
			DebugUtils.d("doodlelog", "recvLessonStateAndUseruri:" + value);
			JSONObject jSonObj = new JSONObject(value);
			String stateKey = jSonObj.getString("StateKey");
			jSonObj.getString("ImageUriKey");
			if (stateKey.equals("7")) {
				roleController.syncPage(olineBean.getCurPage(), false);
			}
		} catch (Exception e) {
			DebugUtils.d("doodlelog", e.toString());
		}
	}

	@Override
	public void onPeerMuteUpdated(String sender, String path, int whichPage) {
		DebugUtils.printLogI("lessonlog", "recieve student Image" + path + "页码" + whichPage);
		// A student's image is added only if its URL is not yet among the known pages; the screen
		// then switches to the given page either way.
		if (!olineBean.getAllCourseUrls().containsValue(path)) {
			roleController.addStudentImage(sender, path, whichPage);
		}
		onStateUpdated(whichPage);
	}

	@Override
	public void onRecordingUpdated(String sender, String path, String messageFrom) {
		int role = UserInfoHelper.getUserInfo().getRole();
		// && binds before ||, so the teacher always gets the confirm view and the assistant only
		// while the camera is not enabled.
		if (role == 3 && !ConferenceController.isCameraEnabled() || role == 1) {
			showImageConfirmView(sender, path, messageFrom);
		}
	}

	@Override
	public void onImageAccepted(ConfImageConfirmData.Data data) {
		String result = data.getResult();
		// Result "9" is reported as received and "10" as cancelled; the camera flag chooses the
		// teacher wording, the screen-share flag the assistant wording, and neither flag means no
		// toast.
		if (ConferenceController.isCameraEnabled()) {
			if (result.equals("9")) {
				ToastUtils.showShortToast(context, "老师已接收图片");
			} else if (result.equals("10")) {
				ToastUtils.showShortToast(context, "老师取消接收图片");
			}
		} else if (ConferenceController.isScreenShared()) {
			if (result.equals("9")) {
				ToastUtils.showShortToast(context, "助教已接收图片");
			} else if (result.equals("10")) {
				ToastUtils.showShortToast(context, "助教取消接收图片");
			}
		}
	}

	@Override
	public void onUserListRefreshed(Map<Integer, String> values,
                                       int currentPageN, String fromSender) {
		// Only lists from an empty sender or addressed to this user's uid-role-school code are
		// handled; others are dropped.
		if (fromSender.equals("")
				|| fromSender.contains(StringUtils.getUidRoleSchoolCode())) {
			Map<Integer, String> map = new HashMap<Integer, String>();
			Map<Integer, String> map1 = new TreeMap<Integer, String>(values);

			// Incoming keys are global page indexes. They are turned into capture-section indexes
			// by subtracting the courseware, assistant and draft counts. Example: 5 courseware, 3
			// assistant pages and 10 drafts turn key 20 into capture 2.
			int pos = olineBean.getCourseUrls().size()
					+ olineBean.getAssistantCourseUrls().size()
					+ olineBean.getDraftUrls().size();
			// TreeMap orders the keys, so pages are added in ascending order; URLs already present
			// anywhere in the page map are skipped.
			for (Integer keySet : map1.keySet()) {
				String url = map1.get(keySet);
				if (!olineBean.getAllCourseUrls().containsValue(url)) {
					olineBean.getAllCourseUrls().put(keySet, url);
					roleController.addStudentImage("", url, keySet);
					map.put(keySet - pos, url);
				}
			}

			// New photos are merged into the capture map, then the screen moves to the page the
			// sender is on.
			olineBean.getCaptureUrls().putAll(map);
			onStateUpdated(currentPageN);
		}
	}

	@Override
	public void onWarningReceived(String status) {
	}

	@Override
	public void requestSession(String key, String fromSender) {
		// Quiz messages go straight to the quiz manager.
		quizStateManager.handleQuizMessage(key, fromSender);
	}

	@Override
	public void onTipReceived(String msg) {
	}

	private boolean shouldSelectPage(int oldPagePosition, int newPagePosition) {
		boolean isSelectPage;
		// Same page and not the first selection means nothing to do; otherwise drawing stops and
		// the controller decides, and its false answer makes onStateUpdated keep the old page.
		if (oldPagePosition == newPagePosition && !olineBean.ismFirstSelectPage()) {
			isSelectPage = false;
		} else {
			doodleView.stopDrawing();
			isSelectPage = roleController.switchToPage(newPagePosition);
		}
		return isSelectPage;
	}

	private void finishDoodleTouch(MotionEvent event, int curPage) {
		// Ends the stroke, then sends it only in drawing mode (action mode 1) and only if the
		// pointer moved more than 1 px from the stroke start, with y corrected by the doodle
		// scroll offset. Example: start (100, 50), offset 20 and end (100, 71.5) give 1.5, so the
		// data is sent.
		DoodleConfig.clearPending = false;
		DebugUtils.d("doodlelog", "IS_SEND:" + DoodleConfig.clearPending);
		doodleView.onTouchFinished(event);
		float x = event.getX();
		float y = event.getY();
		boolean sendData = Math.abs(x - olineBean.getStartX()) > 1.0F || Math.abs(y
				- doodleView.getOffsetY() - olineBean.getStartY()) > 1.0F;
		// 画图模式下有移动才发送
		if (olineBean.getAction_mode() == 1 && sendData) {
			roleController.sendDoodleData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugUtils.d("doodlelog", "requestCode:" + requestCode + " resultCode:"
				+ resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Students may send only while the camera or screen share is on; otherwise canSendImage
		// shows a toast and the result is dropped.
		if (UserInfoHelper.getUserInfo().getRole() == 4) {
			if (!canSendImage()) {
				return;
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			olineBean.setPicLocalUrl(null);
			ArrayList<String> selectImages = data
					.getStringArrayListExtra("select_result");
			// Only the first selected image is used.
			if (selectImages != null && selectImages.size() > 0) {
				synchronized (uploadLock) {
					pendingPicLocalUrl = selectImages.get(0);
					// 未进入会议前先保存，进入后再上传
					if (isConfJoined) {
						// Request 4 uploads as a capture and 3 as a plain picture; any other code
						// clears the path without uploading. A pick deferred until the join is
						// later uploaded with isCapture false whatever its request code.
						if (requestCode == 4) {
							uploadPicture(pendingPicLocalUrl, true);
						} else if (requestCode == 3) {
							uploadPicture(pendingPicLocalUrl, false);
						}
						pendingPicLocalUrl = null;
					}
				}
			}
		}
	}

	private void uploadPicture(String path, boolean isCapture) {
		try {
			// Compresses to a JPEG first; a null or empty result or an IOException stops here,
			// before the progress dialog opens.
			olineBean.setPicLocalUrl(ImageUtil.compressAndSaveJPEG(context, path, true,
					200, isCapture));
			if (olineBean.getPicLocalUrl() == null
					|| olineBean.getPicLocalUrl().length() == 0) {
				olineBean.setPicLocalUrl(null);
				return;
			}
		} catch (IOException e) {
			return;
		}
		String fileName = olineBean.getSendImagePrefix() + "_"
				+ System.currentTimeMillis();
		DebugUtils.printLogI("doodlelog", "开始上传图片:" + olineBean.getPicLocalUrl());
		showProgessDialog(R.string.processing,
				R.string.processing, false);

		// The upload's outcome comes back through uploadHandler.
		imageUploader = new Uploader(uploadHandler, UserInfoHelper
				.getUserInfo().getUid(), new File(olineBean.getPicLocalUrl()), fileName,
				olineBean.getSendImagePrefix());
		imageUploader.startUpload();
	}

	void syncPictureUrl(String picUrl) {
		CourseApiImpl.getInstance().syncPicUrl(courseBean.getCourseId(),
				picUrl, new PicSyncCallback(this, this, picUrl));
	}

	void switchPreviewType(int type, boolean smoothScroll) {
		// selectItem comes from olineBean for the chosen type and is used both as the pager item
		// and as the thumbnail list selection.
		int selectItem = olineBean.getPositionOnAdatperByType(type);
		if (type == 1 || type == 2 || type == 3) {
			// For sections 1 to 3 the adapters are rebound only when the pager shows another
			// section, and the jump is then immediate; a move inside the same section scrolls
			// smoothly. Drafts hide the preview tabs and pass false to setPageType, unlike the two
			// courseware sections.
			if (type != courseAdapter.getType()) {
				switch (type) {
				case 1:
					olineBean.getPreViewListAdapter().setData(
							olineBean.getCourseUrls());
					olineBean.getPreViewListAdapter().setType(type);
					olineBean.getPreViewListAdapter().notifyDataSetChanged();

					doodleView.setPageType(1, true);
					courseAdapter.setData(olineBean.getCourseUrls());
					courseAdapter.setType(type);
					courseAdapter.notifyDataSetChanged();
					thumbnailView.updateTabVisibility(true);
					break;
				case 2:
					olineBean.getPreViewListAdapter().setData(
							olineBean.getAssistantCourseUrls());
					olineBean.getPreViewListAdapter().setType(type);
					olineBean.getPreViewListAdapter().notifyDataSetChanged();

					doodleView.setPageType(2, true);
					courseAdapter.setData(olineBean.getAssistantCourseUrls());
					courseAdapter.setType(type);
					courseAdapter.notifyDataSetChanged();
					thumbnailView.updateTabVisibility(true);
					break;
				case 3:
					olineBean.getPreViewListAdapter().setData(
							olineBean.getDraftUrls());
					olineBean.getPreViewListAdapter().setType(type);
					olineBean.getPreViewListAdapter().notifyDataSetChanged();

					doodleView.setPageType(3, false);
					courseAdapter.setData(olineBean.getDraftUrls());
					courseAdapter.setType(type);
					courseAdapter.notifyDataSetChanged();
					thumbnailView.updateTabVisibility(false);
					break;
				default:
					break;
				}
				// notifyDataSetChanged完成后才更新位置，否则setCurrentItem可能无效
				courseViewPager.setCurrentItem(selectItem, false);
			} else {
				courseViewPager.setCurrentItem(selectItem, true);
			}
		}
		// 照片
		if (type == 4) {
			// Photos are always rebound; the page-change listener is detached during the data swap
			// and reattached before setCurrentItem, so only that call reaches it.
			courseViewPager.removeOnPageChangeListener(pageChangeListener);
			olineBean.getPreViewListAdapter().setData(
					olineBean.getCaptureUrls());
			olineBean.getPreViewListAdapter().setType(type);
			olineBean.getPreViewListAdapter().notifyDataSetChanged();

			courseAdapter.setData(olineBean.getCaptureUrls());
			courseAdapter.setType(type);
			courseAdapter.notifyDataSetChanged();

			doodleView.setPageType(4, false);
			courseViewPager.addOnPageChangeListener(pageChangeListener);
			if (type != courseAdapter.getType()) {
				courseViewPager.setCurrentItem(selectItem, false);
			} else {
				courseViewPager.setCurrentItem(selectItem, smoothScroll);
			}
			thumbnailView.updateTabVisibility(false);
		}
		// Keeps the thumbnail highlight and scroll position on the same item as the pager.
		olineBean.getPreViewListAdapter().setSelectionItemPosition(selectItem);
		olineBean.getPreViewListAdapter().notifyDataSetChanged();
		thumbnailView.getCoursewareList().setSelection(selectItem);
		// Resets the scroll offset and sizes the canvas to the graph bitmap; skipped while no
		// graph bitmap exists.
		if (doodleView != null && doodleView.getTeacherGraphBitmap() != null) {
			doodleView.setOffsetY(0.0F);
			doodleView.setCanvasSize(doodleView.getTeacherGraphBitmap().getWidth(), doodleView
					.getTeacherGraphBitmap().getHeight());
			doodleView.invalidate();
		}
		// The teacher resyncs the board 100 ms after every switch.
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			roleController.syncDoodleDelayed(100);
		}
		if (TeachingConstant.CURRENT_TYPE == 3) {
			doodleView.setVisibility(View.VISIBLE);
		}
	}

	private void updatePageInfo(int type) {
		// Converts the section's global selection into a 1-based page number. Example: 3 assistant
		// pages and a courseware selection of 4 give page 2 of the courseware count; types outside
		// 1 to 4 show 0 of 0.
		int curPage = 0;
		int totalPageNum = 0;
		if (type == 2) {
			curPage = olineBean.getASSSITANT_COURCE_SELECTPOSITION() + 1;
			totalPageNum = olineBean.getAssistantCourseWareSize();
		} else if (type == 1) {
			curPage = olineBean.getCOURCESELECTPOSITION()
					- olineBean.getAssistantCourseWareSize() + 1;
			totalPageNum = olineBean.getCourseWareSize();
		} else if (type == 3) {
			curPage = olineBean.getDRAFTSELECTPOSITION()
					- olineBean.getCourseWareSize() - olineBean.getAssistantCourseWareSize()
					+ 1;
			totalPageNum = olineBean.getDraftSize();
		} else if (type == 4) {
			curPage = olineBean.getCAPUTERSELECTPOSITION()
					- olineBean.getCourseWareSize() - olineBean.getAssistantCourseWareSize()
					- olineBean.getDraftSize() + 1;
			totalPageNum = olineBean.getCaptureSize();
		}
		quizPanel.setPageNumbers(curPage, totalPageNum);
	}

	private void updateThumbnails(int type) {
		quizPanel.setPageMode(type);
	}

	private void setCurrentTypeSelection(int pageIndex) {
		olineBean.setCurrentTypeAndSelection(pageIndex);
	}

	// 将某类型内的位置换算为全部页中的位置
	private void selectPageByType(int type, int position) {
		// Assistant pages (type 2) come first and need no offset. Example: with 3 assistant and 5
		// courseware pages, draft item 2 becomes global page 10.
		if (type != 2) {
			if (type == 1) {
				position += olineBean.getAssistantCourseWareSize();
			} else if (type == 3) {
				position += olineBean.getCourseWareSize() + olineBean.getAssistantCourseWareSize();
			} else if (type == 4) {
				position += olineBean.getCourseWareSize() + olineBean.getAssistantCourseWareSize()
						+ olineBean.getDraftSize();
			}
		}
		showPageAt(position);
	}

	/**
	 * Queues a move to the previous page, never past the first page of the current section.
	 * Repeated calls build on pendingPage and cancel the earlier queued message, so only the last
	 * target is shown. Example: curPage 7 and three quick delayed calls queue 6, 5, 4; only 4 is
	 * shown, 400 ms after the last call.
	 */
	public void goPrevious(boolean delayed) {
		// Users who cannot doodle cannot page either.
		if (!roleController.canDoodle()) {
			return;
		}
		switch (olineBean.getCurrentType()) {
		case 1:
			if (olineBean.getCurPage() == olineBean.getAssistantCourseWareSize()) {
				return;
			}
			break;
		case 2:
			if (olineBean.getCurPage() == 0) {
				return;
			}
			break;
		case 3:
			if (olineBean.getCurPage() == olineBean.getCourseWareSize() + olineBean
					.getAssistantCourseWareSize()) {
				return;
			}
			break;
		case 4:
			if (olineBean.getCurPage() == olineBean.getCourseWareSize() + olineBean
					.getAssistantCourseWareSize() + olineBean.getDraftSize()) {
				return;
			}
			break;
		default:
			break;
		}
		if (pendingPage == -2) {
			pendingPage = olineBean.getCurPage() - 1;
		} else {
			pendingPage--;
		}
		messageHandler.removeMessages(PAGENO_PIC);
		Message msg = new Message();
		msg.what = PAGENO_PIC;
		msg.obj = pendingPage;
		if (delayed) {
			messageHandler.sendMessageDelayed(msg, 400L);
		} else {
			messageHandler.sendMessageDelayed(msg, 0L);
		}
	}

	/**
	 * Mirrors goPrevious in the forward direction, stopping at the last page of the section; for
	 * photos that is the last page overall. It also clears isSwitching before queuing.
	 */
	public void goNext(boolean delayed) {
		if (!roleController.canDoodle()) {
			return;
		}
		switch (olineBean.getCurrentType()) {
		case 1:
			if (olineBean.getCurPage() == olineBean.getCourseWareSize() + olineBean
					.getAssistantCourseWareSize() - 1) {
				return;
			}
			break;
		case 2:
			if (olineBean.getCurPage() == olineBean.getAssistantCourseWareSize() - 1) {
				return;
			}
			break;
		case 3:
			if (olineBean.getCurPage() == olineBean.getCourseWareSize() + olineBean
					.getAssistantCourseWareSize() + olineBean.getDraftSize() - 1) {
				return;
			}
			break;
		case 4:
			if (olineBean.getCurPage() == olineBean.getAllCourseWareSize() - 1) {
				return;
			}
			break;
		default:
			break;
		}
		if (olineBean.getCurPage() < olineBean.getAllCourseWareSize() - 1) {
			isSwitching = false;
			if (pendingPage == -2) {
				pendingPage = olineBean.getCurPage() + 1;
			} else {
				pendingPage++;
			}
			messageHandler.removeMessages(PAGENO_PIC);
			Message msg = new Message();
			msg.what = PAGENO_PIC;
			msg.obj = pendingPage;
			if (delayed) {
				messageHandler.sendMessageDelayed(msg, 400L);
			} else {
				messageHandler.sendMessageDelayed(msg, 0L);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Fast double taps are ignored; the tapped row's local position becomes a global page
		// through the adapter's current type.
		if (!BtnClickUtils.isFastDoubleClick2()) {
			selectPageByType(olineBean.getPreViewListAdapter().getType(), position);
		}
	}

	/**
	 * Runs from onJoinSuccess: sizes the canvas and controller to the view, allows doodle data to
	 * be sent and only then attaches this fragment as the touch listener, so onTouch gets nothing
	 * before the join.
	 */
	private void enableDoodling() {
		AssistantController.resetSendState();
		doodleView.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
		roleController.setSize(doodleView.getWidth(), doodleView.getHeight());
		olineBean.setCanSendDoodleData(true);
		doodleView.setOnTouchListener(this);
	}

	@Override
	public void onShapeSelected(View view) {
		quizPanel.onShapeSelected(view);
	}

	@Override
	public void restoreLastTool(View view) {
		quizPanel.restoreLastTool(view);
	}

	@Override
	public void onImageSourceSelected(int type) {
		// Only source 2 is handled: with no photos a toast is shown, otherwise the preview opens
		// at the current photo selection.
		if (type == 2) {
			if (olineBean.getCaptureUrls().size() == 0) {
				ToastUtils.toastShort(getContext(),
						R.string.no_coursewares_pic);
			} else {
				togglePreview(true);
				showPageAt(olineBean.getCAPUTERSELECTPOSITION());
			}
		}
	}

	private void initQuizPanel() {
		quizPanel = new TeachingToolbar(selfFragment, rlTeachingArea, rlMain,
				vMatchParent, olineBean.getDoodleTools());
		quizPanel.setListeners(this, this, this);
		quizPanel.setClickListener(toolbarClickListener);
	}

	private void updateRoleViews() {
		// Teacher and assistant see the pager and no statistics area; students lose the
		// lesson-state icon and text and get the statistics area. Other roles and a missing user
		// keep the layout defaults.
		tvReturnToCourseWare.setVisibility(View.GONE);
		if (UserInfoHelper.getUserInfo() != null) {
			if (UserInfoHelper.getUserInfo().getRole() == 1
					|| UserInfoHelper.getUserInfo().getRole() == 3) {
				courseViewPager.setVisibility(View.VISIBLE);
				rlTestStatistics.setVisibility(View.GONE);
			} else if (UserInfoHelper.getUserInfo().getRole() == 4) {
				ivLessonStateIcon.setVisibility(View.GONE);
				tvLessonStateText.setVisibility(View.GONE);
				rlTestStatistics.setVisibility(View.VISIBLE);
			}
		}
	}

	void showHintResource(int resourceId, boolean needDismiss) {
		// With needDismiss an empty message is queued on hintHandler 3000 ms later; without it
		// this method never hides the hint.
		tvHinterView.setText(resourceId);
		tvHinterView.setVisibility(View.VISIBLE);
		if (needDismiss) {
			hintHandler.sendMessageDelayed(hintHandler.obtainMessage(),
					3000L);
		}
	}

	void showHint(String content, boolean needDismiss) {
		// Same as showHintResource but with literal text.
		tvHinterView.setText(content);
		tvHinterView.setVisibility(View.VISIBLE);
		if (needDismiss) {
			hintHandler.sendMessageDelayed(hintHandler.obtainMessage(),
					3000L);
		}
	}

	@Override
	public void onJoinSuccess() {
		// Last connection step. Drawing is enabled first; then, under uploadLock, the deferred
		// image is uploaded and isConfJoined set together, so onActivityResult cannot slip a pick
		// in between.
		enableDoodling();
		sessionManager.startPreview();
		synchronized (uploadLock) {
			if (pendingPicLocalUrl != null) {
				uploadPicture(pendingPicLocalUrl, false);
				pendingPicLocalUrl = null;
			}
			isConfJoined = true;
		}
		lessonModel.joinRoom();
		// Rebuilds the quiz manager and redraws any quiz saved before the join.
		restoreQuizState();
		statusBanner.setTargetProgress(100);
		statusBanner.showConnectStep(EnterClassroomView.ConnectStep.four);
	}

	@Override
	public void onWarning(String message) {
	}

	@Override
	public void onReady() {
	}

	@Override
	public void onUnmuteAll() {
		statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
	}

	@Override
	public void onQueryResult(String remoteUri) {
		// A null or empty remote URI is shown as a conference problem; otherwise the participant's
		// role is set through the session manager.
		if (remoteUri != null && remoteUri.length() != 0) {
			sessionManager.setParticipantRole(remoteUri, -1);
		} else {
			statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
		}
	}

	@Override
	public void onNetworkChanged() {
		statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
	}

	@Override
	public void onSpeakerChanged() {
	}

	@Override
	public void onParticipantUpdated(ParticipantModel model) {
		// A teacher resends the running quiz (state 1) when a participant with a URI updates.
		// Other roles react only to the teacher (roleid 1): a hint, plus a courseware load if none
		// is present yet.
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			if (1 == quizStateManager.getQuizState()
					&& model.getUserUri() != null) {
				quizStateManager.resendQuiz(null);
			}
		} else if (model.getUserUri().roleid == 1) {
			showHintResource(R.string.teaching_teacher_come, true);
			if (olineBean.getCourseUrls() == null
					|| olineBean.getCourseUrls().size() == 0) {
				loadCoursewares();
			}
		}
		// After the role branch, every role refreshes the sidebar, the waiting area, the doodle
		// state and the voice state.
		if (UserInfoHelper.getUserInfo().getRole() == 3) {
			panelController.applyAssistantVisibility(1);
		}
		panelController.refreshParticipants();
		refreshTeachingArea();
		roleController.resendState();
		panelController.syncVoiceState();
	}

	@Override
	public void onLayoutChanged() {
	}

	public void onConfResumed() {
	}

	@Override
	public void onMuteAll() {
		showHintResource(R.string.teaching_kicked, true);
	}

	@Override
	public void onLeave() {
		showHintResource(R.string.teaching_connect_failed, true);
		// The dialog's two buttons map to FinishClickListener and OneToOneActionClickListener.
		AlertDialogUtil.showAlertDialog(activity, 0,
				R.string.conf_did_leaved, R.string.cancle,
				R.string.sure, new FinishClickListener(this),
				new OneToOneActionClickListener(this));
	}

	@Override
	public void onEnd() {
		if (!isCloseDialogShown) {
			isCloseDialogShown = true;
			AlertDialogUtil.showDialogForOneButton(activity, "教室已关闭",
					"确定", new RoleCheckClickListener(this));
		}
	}

	@Override
	public void onParticipantChanged(ParticipantModel model) {
		// Only students get the teacher-left hint; the sidebar and waiting area refresh for
		// everyone.
		if (UserInfoHelper.getUserInfo().getRole() == 4 && model.getUserUri().roleid == 1) {
			showHintResource(R.string.teaching_teacher_leave_class, true);
		}
		panelController.refreshParticipants();
		refreshTeachingArea();
	}

	@Override
	public void onVolumeChanged(VolumnBean bean) {
		panelController.updateVolumes(bean);
	}

	@Override
	public void onVideoStateChanged() {
	}

	public void onVideoStopped() {
	}

	private void requestClassTime() {
		CourseApiImpl.getInstance().getClasstime(courseBean.getCourseId(),
				new OneToOneClasstimeCallback(this, this));
	}

	private void requestClassTimeAfterStart() {
		// Separate class-time request used when the teacher rejoins a running lesson; its answer
		// goes to a different callback than requestClassTime's.
		CourseApiImpl.getInstance().getClasstime(courseBean.getCourseId(),
				new ClasstimeDurationCallback(this, this));
	}

	private void applyClassTime() {
		// Reports a statistics entry starting at the server time, starts the close countdown and,
		// for the teacher, the periodic teacher timer, then branches on the lesson times.
		reportClassStatistics(currentServerTime, 0L, 0);
		startCountdown();
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			startTeacherTimer();
		}
		if (lessonStartTime == 0L) {
			// Example: a start 5 minutes after server time gives leftTime 300000, state NONE and a
			// countdown; a start already past gives state ONE, a toast for students and a
			// delay-or-start dialog for the teacher.
			long leftTime = courseBean.getStartTime() - currentServerTime;
			if (leftTime > 0L) {
				// 还没开始上课
				setLessonState(STATE_NONE);
				scheduleLessonStart(leftTime);
			} else {
				if (olineBean.isCourseWareReady()) {
					courseViewPager.setVisibility(View.VISIBLE);
				}
				setLessonState(STATE_ONE);
				if (UserInfoHelper.getUserInfo().getRole() == 4) {
					courseViewPager.startAutoHide();
					ToastUtils.toastShort(context,
							R.string.time_to_lesson);
				}
				if (UserInfoHelper.getUserInfo().getRole() == 1) {
					AlertDialogUtil.showAlertDialog(activity, 0,
							R.string.start_lesson_hint,
							R.string.delay, R.string.start_lesson,
							new ExtendTimeClickListener(this),
							new StartLessonClickListener(timerHandler));
				}
			}
			// Teacher and assistant reapply their current page before the resend request goes out.
			if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
				onStateUpdated(olineBean.getCurPage());
			}
			// "7" makes the other sides resend their current page, handled in onPeerAdded.
			roleController.sendDoodleState("7");
		} else if (lessonEndTime != 0L) {
			ToastUtils.toastShort(context, R.string.lesson_off);
			setLessonState(STATE_THREE);
		} else if (lessonStartTime != 0L && lessonEndTime == 0L) {
			// Rejoining a running lesson: lesson flag on, state TWO and the class timer resumed
			// from lessonStartTime; the teacher also re-requests class time.
			olineBean.setLessonOn(true);
			setLessonState(STATE_TWO);
			startLessonPanel();

			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				if (olineBean.isCourseWareReady()) {
					courseViewPager.setVisibility(View.VISIBLE);
				}
				courseViewPager.startAutoHide();
			}

			if (UserInfoHelper.getUserInfo().getRole() == 1 || UserInfoHelper.getUserInfo().getRole() == 3) {
				showHintResource(R.string.teaching_class_video_on, true);
				if (UserInfoHelper.getUserInfo().getRole() == 1) {
					requestClassTimeAfterStart();
				}
				onStateUpdated(olineBean.getCurPage());
			}
			roleController.sendDoodleState("7");
		}
	}

	final void showAfterLessonView() {
		// Removes any earlier copy before inflating a new one; one listener serves rlMain and both
		// buttons and replaces any earlier click listener on rlMain.
		rlMain.removeView(afterLessonView);
		afterLessonView = context.getLayoutInflater().inflate(R.layout.teaching_one_2_one_after_lesson_layout, null);
		View.OnClickListener onClickListener = new EvaluationClickListener(this);
		rlMain.setOnClickListener(onClickListener);
		afterLessonView.findViewById(R.id.tvWriteEvaluation).setOnClickListener(onClickListener);
		afterLessonView.findViewById(R.id.tvAfterClassWindowClose).setOnClickListener(onClickListener);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		rlMain.addView(afterLessonView, params);
	}

	private void showImageConfirmView(String sender, String imgPath, String messageFrom) {
		// Only one confirm view is kept; a new request replaces the old one and its rlMain click
		// listener.
		if (sendImageConfirmView != null) {
			rlMain.removeView(sendImageConfirmView);
		}
		sendImageConfirmView = context.getLayoutInflater().inflate(
				R.layout.teaching_one_2_one_send_image_confirm_layout, null);
		View.OnClickListener onClickListener = new PictureSyncClickListener(
				this, imgPath, sender, messageFrom);
		rlMain.setOnClickListener(onClickListener);
		sendImageConfirmView.findViewById(R.id.tv_close_pop)
				.setOnClickListener(onClickListener);
		sendImageConfirmView.findViewById(R.id.tv_recieve).setOnClickListener(
				onClickListener);
		TextView tvCancel = (TextView) sendImageConfirmView
				.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(onClickListener);
		// The cancel button uses the shared button drawable recoloured to the divider gray.
		tvCancel.setBackgroundDrawable(new DrawableColorChange(context)
				.changeColorByColor(
						Integer.valueOf(R.drawable.teaching_button_background_drawable),
						Integer.valueOf(getResources().getColor(R.color.divider_gray))));
		// 显示图片
		ImageLoaderTools.displayImage(imgPath,
				(ImageView) sendImageConfirmView.findViewById(R.id.iv_conf_img),
				R.drawable.default_small_image);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The sender's role picks the tip: 3 assistant, 4 student; any other role keeps the
		// layout's own text.
		int role = StringUtils.getRoleBySignalAccount(messageFrom);
		TextView textView = (TextView) sendImageConfirmView
				.findViewById(R.id.tv_conf_tips);
		if (role == 3) {
			textView.setText(R.string.receive_img_from_assistant_tips);
		} else if (role == 4) {
			textView.setText(R.string.receive_img_from_student_tips);
		}
		rlMain.addView(sendImageConfirmView, params);
	}

	private void joinClassroom() {
		// Needs a classroom id from the launching intent; without one the banner shows a
		// conference problem and the session manager is not called.
		if (olineBean.getClassroomId() != null && olineBean.getClassroomId().length() != 0) {
			sessionManager.removeParticipant(olineBean.getClassroomId());
		} else {
			statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
		}
	}

	final void startLesson() {
		// Starts an upload task for the course with the URL stored under courseware key 0.
		new TeachingUploadTask().execute(courseBean, olineBean, olineBean.getCourseUrls().get(Integer.valueOf(0)));
		// On the first start the video upload service is marked ready, video uploads are stopped
		// for the class and the settings list is told to refresh.
		if (!VideoUploadService.ready) {
			DebugUtils.d("[app]", "上课暂停视频上传");
			VideoUploadService.markReady();
			olineBean.getUploadVideoDbHelper().stopUploadVideoByAttendClass();
			BroadCastUtil.sendRereshSettingUploadListBroadCast();
		}
		// Status 1 is reported only when no start time is known, so a lesson that already started
		// is not reported again.
		if (lessonStartTime == 0L) {
			updateClassStatus(1);
		}
	}

	final void endLesson() {
		// The teacher pauses the model and uploads the unfinished recording; every role then sends
		// "2", the value onNoticeReceived handles as the end of class.
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			lessonModel.pauseCourse();
			recordLesson();
		}
		roleController.sendLessonState("2");
	}

	private void recordLesson() {
		lessonRecorder.uploadUnfinishedCourse(olineBean, courseBean);
	}

	final void showPageAt(int position) {
		// Switches locally first, then tells peers through syncPage with true; onPeerAdded's
		// resend passes false.
		onStateUpdated(position);
		roleController.syncPage(position, true);
	}

	private void loadCoursewares() {
		// Results arrive in OneToOneCoursewaresCallback; the preview panel shows its loading state
		// meanwhile.
		Course1V1ApiImpl.getCoursewares(activity, this,
				new OneToOneCoursewaresCallback(this),
				courseBean.getCourseId());
		previewPanel.showLoading();
	}

	final void updateClassStatus(int state) {
		// Opens a progress dialog, then reports the state; LessonStateCallback receives the same
		// state value.
		showProgessDialog(R.string.processing,
				R.string.processing, false);
		CourseApiImpl.getInstance().updateClassStatus(courseBean.getCourseId(),
				state, new LessonStateCallback(this, this, state));
	}

	final void exitClassroom() {
		// Reports time from the server start time to the device clock now, then finishes the
		// activity without waiting for the reply. Example: 45 minutes gives a duration of
		// 2,700,000 ms.
		long endTime = System.currentTimeMillis();
		CourseApiImpl.getInstance().updateClassStatistics(courseBean.getCourseId(),
				currentServerTime, endTime, (int) (endTime - currentServerTime),
				new PlainRespCallback(this, selfFragment));
		activity.finish();
	}

	private void reportClassStatistics(long startTime, long endTime,
			int duration) {
		CourseApiImpl.getInstance().updateClassStatistics(courseBean.getCourseId(),
				startTime, endTime, duration, new SilentRespCallback(this, this));
	}

	private void initLessonUi() {
		// Runs after coursewares and photos are in place: listeners first, then the assistant
		// controller, then the classroom join.
		setListener();
		roleController.start();
		joinClassroom();
	}

	private void startLessonPanel() {
		panelController.startClassTimer(lessonStartTime, currentServerTime);
	}

	private void showPageIfChanged(int oldPagePosition, int newPagePosition) {
		// The saved drawing is loaded only on the first selection or a real page change.
		if (olineBean.ismFirstSelectPage() || oldPagePosition != newPagePosition) {
			showDraftPictureData(newPagePosition, doodleView.getWidth(), doodleView.getHeight(), courseBean.getCourseId());
		}
	}

	private void showDraftPictureData(int pageN, int videoWidth, int videoHeight, String courseId) {
		// A drawing cached as courseId_pageN is applied on a long-task thread; otherwise the
		// controller loads the page's doodle. Example: course c1, page 4 looks up c1_4.
		if (isDraftLoading) {
			long time = System.currentTimeMillis();
			isDraftLoading = false;
			DebugUtils.d("doodlelog",
					"ShowDraftPictureData time:"
							+ (System.currentTimeMillis() - time));
			Bitmap draftBitmap = ImageUtil.getBitmapFromImageCache(courseId + "_" + String.valueOf(pageN));
			if (draftBitmap != null) {
				ThreadPoolManager.postLongTask(new ShowDraftPictureTask(this, "ShowDraftPictureData", draftBitmap, time));
			} else {
				roleController.loadPageDoodle(pageN, true);
			}
			isDraftLoading = true;
		}
	}

	private void reservedHook() {
	}

	final void setLessonState(int lessonState) {
		// The one place lesson state changes: olineBean keeps the value that onClick reads, and
		// the sidebar redraws for it.
		olineBean.setCurrentLessonState(lessonState);
		panelController.updateLessonState(lessonState);
	}

	private void startCountdown() {
		// 教室在下课30分钟后关闭，计算剩余秒数
		remainingEndSeconds = (courseBean.getEndTime() + 1800000L - currentServerTime) / 1000L;
		// Example: an end 10 minutes after server time gives (600000 + 1800000) / 1000 = 2400
		// seconds.
		countdownHandler.post(lessonTimeRunnable);
	}

	private void stopRecordDoodleVideo() {
		ThreadPoolManager.postShortTask(new CacheLoadTask(this, "stopRecordDoodleVideo"));
	}

	final void startRecordingVideo() {
		// Output goes to a per-course media folder, with a debug prefix in debug builds, and the
		// video thumbnail is passed along.
		String fileDir = ProjectConfig.DEBUG_MODE
				? FileUtil.getAccountCacheMediaDir() + "debug" + courseBean.getCourseId() + "/"
				: FileUtil.getAccountCacheMediaDir() + courseBean.getCourseId() + "/";
		ParamteClass param = new ParamteClass();
		param.setFilepath(fileDir);
		param.setCoursdId(courseBean.getCourseId());
		param.setmVideoThumb(olineBean.getVideoThumb());
		stopRecordTask.setParameter(param);
		ThreadPoolManager.postShortTask(stopRecordTask);
	}

	private void startTeacherTimer() {
		teacherTimerHandler.post(teacherTimerRunnable);
	}

	private void saveDraftBitmap(Bitmap bitmap, int currentpageN, int playtime,
			String courseId) {
		// Drafts are saved only during the lesson, into a per-course directory under
		// teachingOneToMany.
		if (olineBean.isLessonOn()) {
			roleController.saveDraftBitmap(bitmap, currentpageN, "teachingOneToMany/"
					+ courseBean.getCourseId() + "/", courseId);
		}
	}

	void saveCoursePicture(CoursePictureBean picInfo) {
		ThreadPoolManager.postShortTask(new OneToOneSaveCoursePictureTask(this, "stopRecordDoodleVideo", picInfo));
	}

	final void queryLastPage() {
		ThreadPoolManager.postShortTask(new OneToOneLoadLastPageTask(this, "queryLastPage"));
	}

	private void insertLastPageIndex(int lastIndex) {
		// Called on every page update once coursewares are ready, so the stored last page follows
		// the newest switch.
		ThreadPoolManager.postShortTask(new OneToOneSaveLastPageTask(this, "insertLastPage", lastIndex));
	}

	private void insertLastPage(String courseId, String currentPageInfo) {
		ThreadPoolManager.postShortTask(new AppendFileTask(this,
				"insertLastPage", courseId, currentPageInfo));
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onUserUri(ConfUserUri uri, int status) {
	}

	@Override
	public void onStartQuiz(int result, int type, int optionCount, int[] answers, int quizId, int timeLimit) {
		DebugUtils.d("doodlelog", "onStartQuiz:" + quizId);
		// Result 1 means the quiz was published: students get the answering view, while the
		// teacher gets the statistics view for the quiz type, where types 1, 4 and 2 each have
		// their own view.
		if (result == 1) {
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				QuizResultView.getInstance(rlTeachingArea, quizStateManager)
						.showQuiz(quizId, type, optionCount, StringUtils.arrayToList(answers), timeLimit,
								StringUtils.getUidRoleSchoolCode());
			} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
				if (type == 1) {
					PlaybackViewReleaser.getInstance(rlTestStatistics, null).showResult(null, optionCount,
							sessionManager.getParticipantCount() - 1, StringUtils.arrayToList(answers),
							courseViewPager, quizId);
				} else if (type == 4) {
					QuizPieView.getInstance(rlTestStatistics, null).showResult(null,
							sessionManager.getParticipantCount() - 1, StringUtils.arrayToList(answers),
							courseViewPager, quizId);
				} else if (type == 2) {
					AudioViewReleaser.getInstance(rlTestStatistics, null).showResult(null, optionCount,
							sessionManager.getParticipantCount() - 1, StringUtils.arrayToList(answers),
							courseViewPager, quizId);
				}
				// The teacher's toolbar stays hidden until onFinishQuiz or onQuizState; outside a
				// meeting a follow-up sync is posted after 1 s.
				quizPanel.hideToolbar();
				showHintResource(R.string.release_success, true);
				if (!lessonModel.isInMeeting()) {
					new Handler().postDelayed(new SyncStateFiveRunnable(this), 1000L);
				}
			}
		} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
			showHintResource(R.string.release_failed, true);
		}
	}

	@Override
	public void onQuizAnswerRec(int result, StatisticsResultBean bean) {
		DebugUtils.d("doodlelog", "onQuizAnswerRec");
		// On success the teacher refreshes the answer popup and the statistics for the type, and
		// others see a submit confirmation; result -2 is also shown to students as submitted, and
		// any other failure as a failed submit.
		if (result == 1) {
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager).refreshAnswers();
				if (bean.getType() == 1) {
					PlaybackViewReleaser.getInstance(rlTestStatistics, null)
							.showResult(bean, bean.getQuizResultList().size(),
									sessionManager.getParticipantCount() - 1,
									StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
				} else if (bean.getType() == 4) {
					QuizPieView.getInstance(rlTestStatistics, null)
							.showResult(bean, bean.getStudentCount(),
									StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
				} else if (bean.getType() == 2) {
					AudioViewReleaser.getInstance(rlTestStatistics, null)
							.showResult(bean, bean.getQuizResultList().size(),
									sessionManager.getParticipantCount() - 1,
									StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
				}
			} else {
				showHintResource(R.string.submit_success, true);
			}
		} else if (result == -2) {
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				showHintResource(R.string.submit_success, true);
			}
		} else if (UserInfoHelper.getUserInfo().getRole() == 4) {
			showHintResource(R.string.submit_failed, true);
			DebugUtils.d("doodlelog", "onQuizAnswerRec PARAM_FAILED");
		}
	}

	@Override
	public void onQuizStatisticsRec(int result, StatisticsResultBean bean) {
		DebugUtils.d("doodlelog", "onQuizStatisticsRec");
		// Statistics are drawn only for students, whose answering view then closes; a failure only
		// informs the teacher.
		if (result == 1) {
			if (UserInfoHelper.getUserInfo().getRole() == 4) {
				if (bean.getType() == 1) {
					PlaybackViewReleaser.getInstance(rlTestStatistics, null)
							.showResult(bean, bean.getQuizResultList().size(), bean.getStudentCount(),
									StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
				} else if (bean.getType() == 4) {
					QuizPieView.getInstance(rlTestStatistics, null)
							.showResult(bean, bean.getStudentCount(),
									StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
				} else if (bean.getType() == 2) {
					AudioViewReleaser.getInstance(rlTestStatistics, null)
							.showResult(bean, bean.getQuizResultList().size(), bean.getStudentCount(),
									StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
				}
				QuizResultView.getInstance(rlTeachingArea, quizStateManager).dismiss();
			}
		} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
			showHintResource(R.string.release_failed, true);
		}
	}

	@Override
	public void onFinishQuiz(int result, int type) {
		DebugUtils.d("doodlelog", "onFinishQuiz");
		// The teacher restores the toolbar, marks the type's view as ended and posts a sync after
		// 1 s; then every role dismisses that statistics view and its own quiz popup.
		if (result == 1) {
			if (UserInfoHelper.getUserInfo().getRole() == 1) {
				quizPanel.showToolbar();
				if (type == 1) {
					PlaybackViewReleaser.getInstance(rlTestStatistics, null).setQuizEnded(true);
				} else if (type == 4) {
					QuizPieView.getInstance(rlTestStatistics, null).setQuizEnded(true);
				} else if (type == 2) {
					AudioViewReleaser.getInstance(rlTestStatistics, null).setQuizEnded(true);
				}
				new Handler().postDelayed(new SyncStateSixRunnable(this), 1000L);
				showHintResource(R.string.end_success, true);
			}
			if (type == 1) {
				PlaybackViewReleaser.getInstance(rlTestStatistics, null).dismiss();
			} else if (type == 4) {
				QuizPieView.getInstance(rlTestStatistics, null).dismiss();
			} else if (type == 2) {
				AudioViewReleaser.getInstance(rlTestStatistics, null).dismiss();
			}
			if (4 == UserInfoHelper.getUserInfo().getRole()) {
				QuizResultView.getInstance(rlTeachingArea, quizStateManager).dismiss();
			} else if (1 == UserInfoHelper.getUserInfo().getRole()) {
				CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager).dismiss();
			}
		} else if (UserInfoHelper.getUserInfo().getRole() == 1) {
			showHintResource(R.string.end_failed, true);
		}
	}

	@Override
	public void onQuizState(int result) {
		if (UserInfoHelper.getUserInfo().getRole() == 1) {
			quizPanel.showToolbar();
		}
	}

	public void showSelectImagePopup(TextView anchor) {
		// Built once and reused; the anchor position is captured only at that first build.
		if (selectImagePopup == null) {
			selectImageView = View.inflate(getActivity(), R.layout.teaching_one_2_one_pad_select_img_layout, null);
			selectImagePopup = new PopupWindow(selectImageView);
			selectImagePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			selectImagePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			selectImagePopup.setBackgroundDrawable(new BitmapDrawable());
			selectImagePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			selectImagePopup.setOutsideTouchable(true);
			selectImagePopup.update();
			anchor.getLocationOnScreen(popupLocation);
			selectImagePopup.setOnDismissListener(new OneToOnePopupDismissListener(this, anchor));
		}
		// Click listeners are bound again on every call.
		TextView tvTakePic = (TextView) selectImageView.findViewById(R.id.tv_take_pic);
		TextView tvSelectPic = (TextView) selectImageView.findViewById(R.id.tv_select_pic);
		tvTakePic.setOnClickListener(new OpenCameraClickListener(this));
		tvSelectPic.setOnClickListener(new OpenGalleryClickListener(this));
		if (!selectImagePopup.isShowing()) {
			// Placed 12 dp right of the anchor, with y at the anchor's middle plus half of 89 dp.
			// Example at density 2: an anchor at (100, 300) sized 60 by 40 px gives (184, 409).
			selectImagePopup.showAtLocation(anchor, Gravity.NO_GRAVITY,
					popupLocation[0] + anchor.getWidth() + DimensionUtil.dip2px(context, 12.0F),
					popupLocation[1] + anchor.getHeight() / 2 + DimensionUtil.dip2px(context, 89.0F) / 2);
		}
	}

	private void restoreQuizState() {
		// Only the teacher restores: saved state 2 redraws results and the statistics popup, state
		// 1 redraws the live view, answers and timer, and both hide the toolbar. Missing saved
		// data restores nothing.
		quizStateManager = new QuizManager(courseBean.getCourseId(), this);
		int quizState = quizStateManager.getSavedQuizState();
		if (1 == UserInfoHelper.getUserInfo().getRole()) {
			if (2 == quizState) {
				DebugUtils.d("test status", "QUIZ_STATISTCS");
				StatisticsResultBean bean = quizStateManager.getStatisticsResult();
				if (bean != null) {
					if (bean.getType() == 1) {
						PlaybackViewReleaser.getInstance(rlTestStatistics, null)
								.showResult(bean, bean.getQuizResultList().size(), bean.getStudentCount(),
										StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
					} else if (bean.getType() == 4) {
						QuizPieView.getInstance(rlTestStatistics, null)
								.showResult(bean, bean.getStudentCount(),
										StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
					} else if (bean.getType() == 2) {
						AudioViewReleaser.getInstance(rlTestStatistics, null)
								.showResult(bean, bean.getQuizResultList().size(), bean.getStudentCount(),
										StringUtils.arrayToList(bean.getAnswer()), courseViewPager, 0);
					}
					// The popup is tied to the current page and that page's URL from the all-pages
					// map.
					CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager)
							.init(0, bean.getType(), bean.getAnswer().length, olineBean.getCurPage(),
									olineBean.getAllCourseUrls().get(Integer.valueOf(olineBean.getCurPage())));
					CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager).showStatistics();
					quizPanel.hideToolbar();
				}
			} else if (1 == quizState) {
				DebugUtils.d("test status", "QUIZ_TESTING");
				QuizManager.QuizInfo quizInfo = quizStateManager.getQuizInfo();
				if (quizInfo != null) {
					int quizId = quizInfo.getQuizId();
					int type = quizInfo.getType();
					int optionCount = quizInfo.getOptionCount();
					int[] answers = quizInfo.getAnswers();
					if (type == 1) {
						PlaybackViewReleaser.getInstance(rlTestStatistics, null)
								.showResult(null, optionCount, sessionManager.getParticipantCount() - 1,
										StringUtils.arrayToList(answers), courseViewPager, quizId);
					} else if (type == 4) {
						QuizPieView.getInstance(rlTestStatistics, null)
								.showResult(null, sessionManager.getParticipantCount() - 1,
										StringUtils.arrayToList(answers), courseViewPager, quizId);
					} else if (type == 2) {
						AudioViewReleaser.getInstance(rlTestStatistics, null)
								.showResult(null, optionCount, sessionManager.getParticipantCount() - 1,
										StringUtils.arrayToList(answers), courseViewPager, quizId);
					}
					CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager)
							.init(0, type, optionCount, olineBean.getCurPage(),
									olineBean.getAllCourseUrls().get(Integer.valueOf(olineBean.getCurPage())));
					CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager).setAnswers(answers);
					CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager).startTiming();
					CoursePopupBuilder.getInstance(rlTeachingArea, rlSnapView, quizStateManager).showTesting();
					quizPanel.hideToolbar();
				}
			}
		}
	}

	public OlineBean getOlineBean() {
		return olineBean;
	}

	final void checkPrerequisites() {
		// Login starts only when both the network and microphone checks pass; otherwise nothing
		// further happens here.
		statusBanner.showMainLayout();
		// 连接会议服务器进度
		if (statusBanner.checkNetwork(context)
				&& statusBanner.checkMicPermission(context)) {
			statusBanner.setTargetProgress(25);
			statusBanner.showConnectStep(EnterClassroomView.ConnectStep.one);
			// loginOk or loginDidFail continues the chain.
			LoginManager.login(courseBean.getCourseId(), context);
		}
	}

	@Override
	public void loginOk() {
		statusBanner.setTargetProgress(50);
		statusBanner.showConnectStep(EnterClassroomView.ConnectStep.two);
		initData();
	}

	@Override
	public void loginDidFail() {
		statusBanner.showState(EnterClassroomView.EnterState.conf_problem);
	}

	@Override
	public void logoutOk() {
	}

	@Override
	public void logouted() {
	}

	@Override
	public void authRequire(String arg1, String arg2) {
	}

	@Override
	public void onProgressComplete() {
		showHintResource(R.string.join_ok, true);
		applyClassTime();
		if (UserInfoHelper.getUserInfo().getRole() == 3) {
			panelController.applyAssistantVisibility(0);
		}
		refreshTeachingArea();
		quizPanel.adjustLayoutDelayed(true);
		roleController.resendState();
		panelController.refreshParticipants();
		panelController.syncVoiceState();
	}

	@Override
	public void onVolumeChanged(int state, int result) {
		// State 0 with result 0 announces the assistant's arrival; the state is stored on the
		// sidebar either way.
		if (state == 0 && result == 0) {
			ToastUtils.toastShort(context, "助教进入课室");
		}
		TeachingSidebar.setAssistantState(state);
		panelController.refreshParticipants();
	}

	@Override
	public void onSwitchUpdated(int count, int total) {
		panelController.updateVoiceBackground(count, total);
	}

	final boolean canSendImage() {
		boolean canSend;
		// Needs the camera or a screen share to be on; otherwise a toast explains and false is
		// returned.
		if (!ConferenceController.isCameraEnabled() && !ConferenceController.isScreenShared()) {
			showToast(R.string.just_use_have_teacher);
			canSend = false;
		} else {
			canSend = true;
		}
		return canSend;
	}

	private void initChatKeyboard() {
		// chatSendUtils must exist before sendChatMessage runs, since its fast-send check uses it.
		chatSendUtils = new ChatSendClickUtils();
		chatKeyboard.setOnOperationListener(new EmojiPanelListener(this));
		List<String> facesList = new ArrayList<>();
		File faceFolder = new File("");
		if (faceFolder.isDirectory()) {
			for (File child : faceFolder.listFiles()) {
				if (!child.isHidden()) {
					facesList.add(child.getAbsolutePath());
				}
			}
		}
		chatKeyboard.setFaceData(facesList);
	}

	private void showChatMessage(MessageBean msgBean) {
		// A null view from the factory is skipped.
		View view = TeachingMessageViewFactory.createView(context, msgBean);
		if (view != null) {
			msgQuenView.addNewView(view);
		}
	}

	@Override
	public boolean onBackPressed() {
		// The sidebar's answer decides whether the back press is consumed.
		return panelController.clickBack();
	}

	public void showChatKeyboard() {
		// Focus is requested at once, while the scroll is posted 50 ms later instead of run
		// inline.
		chatKeyboard.setVisibility(View.VISIBLE);
		chatKeyboard.getEditTextBox().setFocusable(true);
		chatKeyboard.getEditTextBox().setFocusableInTouchMode(true);
		chatKeyboard.getEditTextBox().requestFocus();
		chatKeyboard.postDelayed(new ScrollToBottomRunnable(this), 50L);
	}

	private void refreshTeachingArea() {
		teachingAreaView.hideIfNeeded();
	}

	/**
	 * Handles page jumps queued by goPrevious and goNext, bitmaps for the doodle graph layer and
	 * the start of courseware selection, on the main thread where onCreateView creates it.
	 */
	class MessageHandler extends Handler {
		private WeakReference<TeachingOneToOneFragment> fragmentRef;

		MessageHandler(TeachingOneToOneFragment fragment) {
			fragmentRef = new WeakReference<TeachingOneToOneFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == PAGENO_PIC) {
				int pageN = (Integer) msg.obj;
				// A student's hidden pager is shown again, with auto-hide, before the jump.
				if (UserInfoHelper.getUserInfo().getRole() == 4
						&& courseViewPager.getVisibility() != View.VISIBLE) {
					courseViewPager.setVisibility(View.VISIBLE);
					courseViewPager.startAutoHide();
				}
				showPageAt(pageN);
			} else if (what == SHOW_PICTURE) {
				Bitmap bitmap = (Bitmap) msg.obj;
				doodleView.setTeacherGraphBitmap(bitmap);
				doodleView.refreshGraph();
				doodleView.setGraphScaled(false);
			} else if (what == SHOWFILE_PIC) {
				initCoursewareSelection();
			}
		}
	}
}
