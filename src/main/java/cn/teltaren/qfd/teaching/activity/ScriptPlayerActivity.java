/*
 * Replays a recorded lesson full screen. onCreate reads the course id, sets up the views and
 * starts two consumer threads. It then asks ScriptPlayPresenter to fetch the script files, and the
 * download callback calls startPlay once they are ready. startPlay builds a single ScriptPlayer
 * with its listeners and hands it to the media controller. UI work is posted to the main thread as
 * tasks. Strokes come back through AgoraDoodleDelegate into onDoodleChanged and
 * onVideoViewChanged, which draw them on the DoodleView. onDestroy clears running, interrupts the
 * threads and releases the player.
 */
package cn.teltaren.qfd.teaching.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraDoodleDelegate;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.TeachingData.ConfImageConfirmData;
import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.model.callback.ConfCallbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.player.QfdMediaController;
import cn.teltaren.android.qtapplib.scriptplayer.index.DoodleBody;
import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayer;
import cn.teltaren.android.qtapplib.scriptplayer.player.ScriptPlayerControl;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.R;
import cn.teltaren.qfd.teaching.playback.ScriptPlayPresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 录课回放: downloads the lesson's script files (files already on the device are taken as they
 * are), then replays the board strokes and the chat in time with the voice over the courseware
 * pages.
 */
public class ScriptPlayerActivity extends BaseActivity implements ConfCallbacks.ConfListener {

	/**
	 * 控制栏显示后自动隐藏的时间
	 */
	private static final long CONTROLS_TIMEOUT = 3000;

	/**
	 * True from just before the consumer threads start until onDestroy. startPlay refuses to run
	 * when it is false. It is volatile so threads other than the main thread see the change.
	 */
	volatile boolean running;
	final LinkedBlockingQueue<DoodleBody> doodleQueue = new LinkedBlockingQueue<DoodleBody>();
	final LinkedBlockingQueue<String> msgQueue = new LinkedBlockingQueue<String>();
	final LinkedList<MessageBean> chatMessages = new LinkedList<MessageBean>();
	long startTime;
	int currentIndex = -1;
	ArrayList<CourseReplayInfoBean> replayList;
	ArrayList<CourseReplayInfoBean> doodleList;
	ScriptPlayPresenter dataLoader;
	ImageView courseImage;
	TextView draftText;
	DoodleView doodleView;
	/**
	 * Null until startPlay runs. Because it is non-null after that, a second startPlay call does
	 * nothing. onPause and onDestroy check it for null.
	 */
	ScriptPlayer scriptPlayer;
	QfdMediaController mediaController;
	GestureDetector gestureDetector;

	private String courseId;
	private ArrayAdapter<String> chatAdapter;
	private ListView chatList;
	private Thread doodleThread;
	private Thread messageThread;
	/**
	 * Posted on the media controller to hide it after CONTROLS_TIMEOUT. It is removed before each
	 * show or hide and in onDestroy.
	 */
	private final Runnable hideControlsRunnable = new ScriptStepRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.script_player_activity);

		Intent intent = getIntent();
		courseId = intent.getStringExtra(QFDIntentUtil.PARA_COURSE_ID);
		setTitle(intent.getStringExtra(QFDIntentUtil.PARA_COURSE_TITLE));

		courseImage = (ImageView) findViewById(R.id.course_image);
		draftText = (TextView) findViewById(R.id.draft_text);
		doodleView = (DoodleView) findViewById(R.id.doodle_view);
		mediaController = (QfdMediaController) findViewById(R.id.qfd_media_controller);
		mediaController.hideDownloadButton();
		chatList = (ListView) findViewById(R.id.chat_list);
		chatAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		chatList.setAdapter(chatAdapter);

		gestureDetector = new GestureDetector(this, new ScriptGestureListener());
		findViewById(R.id.root).setOnTouchListener(new ScriptTouchListener(this));
		// Posting on the view runs this on the main thread once the view is attached.
		doodleView.post(new ScriptPlayerStartRunnable(this));

		// 白板动作经AgoraDoodleDelegate.parseAction回调到这里
		AgoraDoodleDelegate.setCallback(this);

		// The list getters are called before init, so these fields hold whatever lists the loader
		// has at this point.
		dataLoader = new ScriptPlayPresenter(this, CourseModelManager.getInstance(this), new ScriptDownloadCallback(this));
		replayList = dataLoader.getCoursewareList();
		doodleList = dataLoader.getCaptureList();

		// Set before the threads start, so their first check already sees true.
		running = true;
		doodleThread = new Thread(new DoodleConsumerRunnable(this), "ScriptDoodleConsumer");
		doodleThread.start();
		messageThread = new Thread(new MessageConsumerRunnable(this), "ScriptMessageConsumer");
		messageThread.start();

		// Runs last, once the threads and callbacks are ready. The download callback may call
		// startPlay any time after this.
		dataLoader.init(UserInfoHelper.getUserInfo().getUid(), courseId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing when the screen leaves the foreground; updatePlayUI shows the controls with the
		// paused state.
		if (scriptPlayer != null) {
			scriptPlayer.pause();
			updatePlayUI();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// running is cleared before the interrupts, so a thread woken from a wait sees false.
		running = false;
		doodleThread.interrupt();
		messageThread.interrupt();
		// Stops a pending auto-hide from running after the activity is gone.
		mediaController.removeCallbacks(hideControlsRunnable);
		dataLoader.pauseDownload();
		// The check keeps a newer activity's registration from being wiped by this one.
		if (AgoraDoodleDelegate.getCallback() == this) {
			AgoraDoodleDelegate.setCallback(null);
		}
		if (scriptPlayer != null) {
			scriptPlayer.release();
		}
	}

	/**
	 * 文件齐了(或下载不了)时开始播放
	 */
	void startPlay() {
		// Both onProgress and onStop in the download callback can call this. The guard makes
		// playback start once, and never after destroy.
		if (scriptPlayer != null || !running) {
			return;
		}
		scriptPlayer = new ScriptPlayer(courseId);
		scriptPlayer.setCallback(new PlayEndListener(this));
		scriptPlayer.addIndex(new DoodleEntryListener(this));
		scriptPlayer.addBody(new ScriptRecordListener(this));
		mediaController.setScriptPlayerControl(new ScriptPlayerControl(scriptPlayer));
		// Page 0 is shown, cleared, before play begins.
		showImage(0, true);
		scriptPlayer.play();
		ThreadPoolManager.postMainThread(new ScriptInitTask(this, "scriptInit"));
	}

	/**
	 * 显示第page页的课件或草稿
	 */
	void showImage(int page, boolean clear) {
		// Callers may be on any thread; the page change itself runs on the main thread.
		ThreadPoolManager.postMainThread(new ScriptImageTask(this, "showImage", clear, page));
	}

	void handleDoodleData(DoodleActionData actionData, int page) {
		ThreadPoolManager.postMainThread(new DoodleParseTask(this, "parseDoodle", actionData));
	}

	void handleRecMsg(String content, boolean isSelf, MessageBean bean) {
		// Only the bean goes on to the main-thread task.
		ThreadPoolManager.postMainThread(new MessageBatchTask(this, "handleRecMsg", bean));
	}

	/**
	 * Must run on the main thread, since it changes the adapter. Selecting the last row keeps the
	 * newest message in view.
	 */
	void addChatMessage(MessageBean bean) {
		chatAdapter.add(bean.getContent());
		chatList.setSelection(chatAdapter.getCount() - 1);
	}

	/**
	 * 显示控制栏, which also refreshes its play button
	 */
	void updatePlayUI() {
		ThreadPoolManager.postMainThread(new ScriptInitTask(this, "updatePlayUI"));
	}

	void hideControls() {
		setMediaControllerVisible(false);
	}

	/**
	 * Removing the runnable first leaves at most one pending hide, so each show restarts the 3 s
	 * timer. For example, shown at 0 ms with a hide due at 3000; shown again at 2000, the hide
	 * moves to 5000.
	 */
	void setMediaControllerVisible(boolean visible) {
		mediaController.removeCallbacks(hideControlsRunnable);
		if (visible) {
			mediaController.show();
			mediaController.postDelayed(hideControlsRunnable, CONTROLS_TIMEOUT);
		} else {
			mediaController.hide();
		}
	}

	/**
	 * 白板画布取白板视图的大小
	 */
	void updateDoodleViewSize() {
		// The canvas size is the view's current size, which is zero before the view has been laid
		// out.
		AgoraDoodleDelegate.setCanvas(doodleView);
		doodleView.setCanvasSize(doodleView.getWidth(), doodleView.getHeight());
	}

	// ---- 白板回放 ----

	/** 一笔的属性 */
	@Override
	public void onDoodleChanged(int actionType, int page, float width, int color) {
		// A stroke on another page first switches the view to that page. A width of zero or less
		// falls back to 4, and the erase action type draws as an eraser.
		if (doodleView.getCurrentPage() != page) {
			doodleView.showPage(page);
		}
		doodleView.beginRemoteStroke(page, color, width > 0 ? width : 4f, actionType == AgoraDoodleDelegate.ACTION_ERASE);
	}

	/** 一笔里的一个点，最后一点结束这一笔 */
	@Override
	public void onVideoViewChanged(int index, float x, float y, boolean last, boolean enableAudio) {
		// Appends to the stroke begun in onDoodleChanged; the last point closes it.
		doodleView.addRemotePoint(x, y, last);
	}

	/**
	 * The remaining ConfListener callbacks do nothing during replay.
	 */
	@Override
	public void onConfStarted() {
	}

	@Override
	public void onPeerJoined(String id, String name) {
	}

	@Override
	public void onPeerRemoved(String id, String name) {
	}

	@Override
	public void onPeerLeft(String id) {
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onError(String code) {
	}

	@Override
	public void onPeerStatusChanged(String id, String name, int status) {
	}

	@Override
	public void onPeerMuted(String id, String name, int mute) {
	}

	@Override
	public void onMessageReceived(String data) {
	}

	@Override
	public void onUserListUpdated(Map<Integer, String> users, int size, String user) {
	}

	@Override
	public void onUserChanged(int uid, int volume) {
	}

	@Override
	public void onRecordingChanged(String id, String name, String user) {
	}

	@Override
	public void onTimeUpdated(int ticks) {
	}

	@Override
	public void onSwitchChanged(int uid, int value) {
	}

	@Override
	public void onImageConfirmed(ConfImageConfirmData.Data data) {
	}

	/**
	 * 单击显示或隐藏控制栏
	 */
	class ScriptGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on hidden controls shows them and starts the auto-hide timer; a tap while they
			// show hides them now.
			setMediaControllerVisible(!mediaController.isShowing());
			return true;
		}
	}
}
