/*
 * Plays one video, named by the launching Intent's data URI and its title, course id and course
 * type extras, in a full-screen ExoPlayer-backed view with a custom controller. The player is
 * built lazily in preparePlayer and torn down in releasePlayer; the last position is kept in
 * memory and in PlayerDb, so a rebuilt player resumes where the old one stopped. Player state
 * callbacks drive the buffering dialog, the controller's play button, a one-time restore of the
 * saved position, and a one-second task that is scheduled and cancelled around buffering and
 * pauses. Touch gestures adjust volume or seek, and back-press reports the session through
 * ActivityLauncher. Downloads go through a bound DownloadService: a course-id request fetches
 * download data, and a DownloadFileInfoBean is handed to the service in an Intent.
 */
package cn.teltaren.android.qtapplib.player;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.account.VideoReplayReporter;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.DownloadVideoBean;
import cn.teltaren.android.qtapplib.blockdownload.DownloadService;
import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.broadcast.BroadcastManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIdReq;
import cn.teltaren.android.qtapplib.model.ActivityLauncher;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.player.DefaultPlayerSource;
import cn.teltaren.android.qtapplib.player.MediaPlayerHolder;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.util.VerboseLogUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;

import retrofit.Call;

// 播放界面可直接传进去的没有对象，所有信息通过Intent传入
public class PlayerActivity extends BaseActivity implements SurfaceHolder.Callback,
		MediaPlayerHolder.PlayerListener, AudioCapabilitiesReceiver.Listener {

	public static final String TAG = "Player";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_COURSE_ID = "courseid";
	public static final String EXTRA_TYPE = "type";

	public static final int TYPE_LESSON = 1;
	public static final int TYPE_REVIEW = 2;

	public static final int MAX_PERCENT = 100;

	private static final int SEEK_STEP_MS = 5000;

	/**
	 * Shared by every instance, so the cookie policy set in the static block applies to all
	 * players in the process; onCreate installs it as the default handler only if it is not
	 * already installed.
	 */
	private static final CookieManager cookieManager = new CookieManager();

	private View shutter;
	private View titleRoot;
	private TextView titleText;
	private OverlayController tipsView; // 手势操作弹出层管理类
	private AspectRatioFrameLayout aspectRatioFrame;
	private SurfaceView surfaceView;

	MediaPlayerHolder player;
	/**
	 * Set when a new player holder is built or after a playback error, so that the next
	 * preparePlayer call runs prepare() exactly once.
	 */
	private boolean needsPrepare;

	/**
	 * Position captured by releasePlayer and fed to seekTo on the next player; onNewIntent zeroes
	 * it so a new video starts at the beginning.
	 */
	private long resumePosition;

	Uri videoUri;
	private AudioCapabilitiesReceiver audioCapsReceiver;

	PlayerDb playbackDb;

	private AudioManager audioManager;
	private int maxVolume; // 系统最大音量值

	private boolean firstLoad;

	String courseId;
	private String title;
	private int courseType;
	private long startTime;
	private long endTime;

	/**
	 * Guards scheduleHideControls so that repeated calls post elapsedTimeRunnable only once until
	 * cancelHideControls clears it.
	 */
	boolean hideScheduled;

	/**
	 * True only while the last player state was ENDED; passed to the controller so it can show the
	 * finished-state play button.
	 */
	private boolean ended;

	long watchedMillis = 0L;

	Messenger serviceMessenger;
	boolean serviceBound;
	private HomePageModel homePageModel;

	/**
	 * For lesson and review courses, ensures the first IDLE or READY state schedules the
	 * one-second task only once.
	 */
	private boolean autoHideArmed = false;
	/**
	 * Cleared after the first IDLE or READY callback, so the saved-position seek and its toast
	 * happen once per activity instance.
	 */
	private boolean historyCheckPending = true;
	/**
	 * Set while the player is READY but not playing; the one-second task is cancelled then and
	 * rescheduled when playback resumes.
	 */
	private boolean pausedForBuffer = false;
	/**
	 * Set when buffering interrupts the armed one-second task, so the next IDLE or READY state
	 * reschedules it unless playback is paused.
	 */
	private boolean resumeAfterBuffer = false;

	Handler mainHandler;

	GestureDetector gestureDetector = null;
	private BroadcastCallback networkMonitor = new MobileWarningReceiver(this, "player_network_monitor", true);
	private Messenger replyMessenger = new Messenger(new DownloadMessageHandler(this));

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection serviceConnection = new PlayerServiceConnection(this);

	private Runnable hideControlsRunnable = new ProgressRunnable(this);
	Runnable elapsedTimeRunnable = new ElapsedTimeRunnable(this);
	QfdMediaController mediaController;

	private VideoReplayReporter videoReplayReporter = new VideoReplayReporter();
	private ActivityLauncher activityLauncher = new ActivityLauncher(videoReplayReporter);

	static {
		cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
	}

	// Activity lifecycle
	private void bindDownloadService() {

		// The ACTION_CONNECT action goes with bindService; the ServiceConnection receives the
		// service's Messenger for requestServiceStatus.
		Intent it = new Intent(this, DownloadService.class);
		it.setAction("ACTION_CONNECT");
		bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 让应用程序全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Bound before the URI check below, which is why onDestroy unbinds unconditionally even
		// when the activity leaves early for lack of a URI.
		bindDownloadService();

		if(ProjectConfig.IS_PAD_PROJECT){
			setContentView(R.layout.player_activity);
		}else {
			setContentView(R.layout.player_activity_phone);
		}

		Intent intent = getIntent();
		if (intent != null) {
			videoUri = intent.getData();
			if (videoUri == null) {
				// Returning here leaves the handler, views and PlayerDb unset; onResume sees the
				// null URI and finishes, and the other lifecycle methods skip their work under the
				// same check.
				return;
			}

			title = intent.getStringExtra(EXTRA_TITLE);
			courseId = intent.getStringExtra(EXTRA_COURSE_ID);
			courseType = intent.getIntExtra(EXTRA_TYPE, 0);
		}

		mainHandler = new Handler(Looper.getMainLooper());
		playbackDb = new PlayerDb(this);

		mediaController = (QfdMediaController) findViewById(R.id.qfd_media_controller);
		View root = findViewById(R.id.root);
		root.setOnTouchListener(new GestureTouchListener(this));

		root.setOnKeyListener(new KeyEventListener(this));
		findViewById(R.id.leave).setOnClickListener(new ExitClickListener(this));
		shutter = findViewById(R.id.shutter);
		titleRoot = findViewById(R.id.title_root);
		titleText = (TextView) findViewById(R.id.title);
		if (title != null) {
			titleText.setText(title);
		}
		tipsView = new OverlayController(this,
				(TextView) findViewById(R.id.tips));

		aspectRatioFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		surfaceView.getHolder().addCallback(this);
		if (CookieHandler.getDefault() != cookieManager) {
			CookieHandler.setDefault(cookieManager);
		}
		audioCapsReceiver = new AudioCapabilitiesReceiver(this, this);
		audioCapsReceiver.register();
		gestureDetector = new GestureDetector(this, new PlayerGestureListener());

		VerboseLogUtil.setEnableAllTags(true);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		startTime = System.currentTimeMillis();

		// If the guide is shown, the player is created and paused here, before the surface exists;
		// surfaceCreated attaches the surface later.
		showGuide();
		updateControlsForSource();

		homePageModel = new HomePageModel(this);

	}

	@Override
	public void onNewIntent(Intent intent) {
		// Release first so the old video's position is captured, then discard it by zeroing
		// resumePosition.
		releasePlayer();
		resumePosition = 0; // 将播放进度置零
		setIntent(intent);

		if (intent != null) {
			videoUri = intent.getData();
			if (videoUri == null) {
				return;
			}
			title = intent.getStringExtra(EXTRA_TITLE);
			courseId = intent.getStringExtra(EXTRA_COURSE_ID);
			courseType = intent.getIntExtra(EXTRA_TYPE, 0);
		}
		updateControlsForSource();
	}

	@Override
	public void onStart() {
		super.onStart();
		// On API levels above 23 playback starts in onStart so it keeps running while visible but
		// unfocused; older levels start in onResume instead.
		if (videoUri != null && Util.SDK_INT > 23) {
			startOrResume();
		}
	}

	private void cancelHideControls() {
		hideScheduled = false;
		// Removing the pending callback along with clearing the flag lets the next
		// scheduleHideControls post a fresh one-second delay.
		mainHandler.removeCallbacks(elapsedTimeRunnable);
	}

	private void scheduleHideControls() {
		if (!hideScheduled) {
			mainHandler.postDelayed(elapsedTimeRunnable, 1000);
		}
		hideScheduled = true;
	}

	private void updateControlsForSource() {
		// Local files are marked as downloaded; remote lesson videos lose the download button,
		// while remote videos of other types keep it.
		if (videoUri.toString().startsWith("file://")) {
			mediaController.markAlreadyDownloaded();
		} else {
			if (courseType == TYPE_LESSON) {
				mediaController.hideDownloadButton();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (videoUri == null) {
			ToastUtils.toastLong(this, R.string.player_url_null);
			finish();
		} else {
			BroadcastManager.regBroadcast(networkMonitor, ConnectivityManager.CONNECTIVITY_ACTION);
			// On newer API levels onStart normally starts playback; this path covers the case
			// where no player exists and no storage permission prompt is pending.
			if (Util.SDK_INT <= 23 || (player == null && !needsStoragePermission(videoUri))) {
				startOrResume();
			}
		}
	}

	private void startOrResume() {
		if (player == null) {
			// When a permission request is made, preparation waits; playback is not started from
			// here while the request is outstanding.
			if (!requestStoragePermission()) {
				preparePlayer(true);
			}
		} else {
			// An existing player is only un-backgrounded, keeping its current position and
			// prepared state.
			player.setBackgrounded(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		playbackDb.savePosition(videoUri, player);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoUri != null) {
			BroadcastManager.unRegBroadcast(networkMonitor);
			// Saved before any release so PlayerDb gets the position of the live player.
			playbackDb.savePosition(videoUri, player);
			hideControls();
			// API 23 and below release on pause to free the decoder, matching the onStart and
			// onResume split; newer levels release in onStop.
			if (Util.SDK_INT <= 23) {
				releaseAndShowShutter();
			}
		}
	}

	/**
	 * Sends a status request to the bound download service with replyMessenger as reply target, so
	 * answers arrive at DownloadMessageHandler; nothing is sent while serviceBound is false.
	 */
	final void requestServiceStatus() {
		Message msg = Message.obtain();
		msg.what = 1003;
		msg.arg2 = 999;
		msg.replyTo = replyMessenger;
		if (serviceBound) {
			try {
				serviceMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (videoUri != null) {
			if (Util.SDK_INT > 23) {
				releaseAndShowShutter();
			}

			cancelHideControls();
		}
	}

	private void releaseAndShowShutter() {
		releasePlayer();
		shutter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (videoUri != null) {
			audioCapsReceiver.unregister();
			releasePlayer();
		}
		unbindService(serviceConnection);
	}

	// Activity input

	@Override
	public void onBackPressed() {
		// Reports the session before the activity is finished by the default back handling.
		recordPlayback();
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Flag 0 changes the music stream volume without the system volume panel; the overlay
			// shows the level instead.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol + 1, 0);
			tipsView.showVolume();
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol - 1, 0);
			tipsView.showVolume();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// AudioCapabilitiesReceiver.Listener methods

	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		if (player != null) {
			// Capabilities affect audio track setup, so the player is rebuilt; releasePlayer saves
			// the position and preparePlayer seeks back to it, and the playing and backgrounded
			// flags are restored.
			boolean backgrounded = player.isBackgrounded();
			boolean playWhenReady = player.getPlayWhenReady();
			releasePlayer();
			preparePlayer(playWhenReady);
			player.setBackgrounded(backgrounded);
		}
	}

	// Permission management methods

	/**
	 * Checks whether it is necessary to ask for permission to read storage. If
	 * necessary, it also requests permission.
	 * 
	 * @return true if a permission request is made. False if it is not
	 *         necessary.
	 */
	@TargetApi(23)
	private boolean requestStoragePermission() {
		if (needsStoragePermission(videoUri)) {
			requestPermissions(new String[] { permission.READ_EXTERNAL_STORAGE }, 0);
			return true;
		}
		return false;
	}

	@TargetApi(23)
	private boolean needsStoragePermission(Uri uri) {
		// Permission is only needed on API 23 or later, for local file URIs, and when read access
		// is not yet granted.
		return Util.SDK_INT >= 23 && Util.isLocalFileUri(uri)
				&& checkSelfPermission(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}

	// Internal logic(播放器准备)
	private MediaPlayerHolder.PlayerSource buildPlayerSource() {
		// The user agent string is built from the app context with the player name, for HTTP
		// requests made by the source.
		String userAgent = Util.getUserAgent(this, "QfdPlayer");

		MediaPlayerHolder.PlayerSource playerSource;
		playerSource = new DefaultPlayerSource(this, userAgent, videoUri);
		return playerSource;
	}

	private void preparePlayer(boolean playWhenReady) {
		if (player == null) {
			MediaPlayerHolder.PlayerSource playerSource = buildPlayerSource();
			player = new MediaPlayerHolder(playerSource);
			player.addListener(this);
			// Seeking before prepare makes a rebuilt player start at the position captured by
			// releasePlayer (zero for a new video).
			player.seekTo(resumePosition);
			needsPrepare = true;
			mediaController.setMediaPlayer(player);
			mediaController.setEnabled(true);
			mediaController.setContentUri(videoUri); // 设置下载的媒资信息
			mediaController.setDownloadListener(new DownloadCheckCallback(this));
		}
		if (needsPrepare) {
			player.prepare();
			needsPrepare = false;
			onPlayerIdle();
		}
		// Surface and play flag are applied on every call, including when the player already
		// existed.
		player.setSurface(surfaceView.getHolder().getSurface());
		player.setPlayWhenReady(playWhenReady);

		showControls();
	}

	private void releasePlayer() {
		if (player != null) {
			// Position is read before release because the holder cannot report it afterwards.
			resumePosition = player.getCurrentPosition();
			player.release();
			player = null;
		}
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		if (playbackState == ExoPlayer.STATE_ENDED) {
			showControls();
		}
		// In ExoPlayer's state order this branch covers READY and ENDED; READY with play off means
		// paused, anything else here means playing or finished.
		if (playbackState >= ExoPlayer.STATE_READY) {
			if (playbackState == ExoPlayer.STATE_READY && !playWhenReady) {
				pausedForBuffer = true;
				if (pausedForBuffer) {
					cancelHideControls();
				}
			} else {
				if (pausedForBuffer) {
					scheduleHideControls();
				}
				pausedForBuffer = false;
			}
		}

		switch (playbackState) {
		case ExoPlayer.STATE_IDLE:
		case ExoPlayer.STATE_READY:
			if (courseType == TYPE_LESSON || courseType == TYPE_REVIEW) {
				if (!autoHideArmed) {
					scheduleHideControls();
					autoHideArmed = true;
				}
			}
			if (historyCheckPending) {
				// A saved position of 0 or less means nothing to restore; otherwise the player
				// seeks there and a toast shows the formatted time.
				long pos = playbackDb.getSavedPosition(videoUri);
				if (pos > 0) {
					player.seekTo(pos);
					ToastUtils.showLongToast(this,
							getResources().getString(R.string.player_history_tip, TimeFormatter.formatTime(pos)));
				}
				historyCheckPending = false;
				mediaController.updatePlayButton(ended);
			}
			if (resumeAfterBuffer) {
				if (!pausedForBuffer) {
					scheduleHideControls();
				}
				resumeAfterBuffer = false;
			}
			// Any IDLE or READY state closes the buffering dialog opened by PREPARING or
			// BUFFERING.
			hidenProgessDialog();
			ended = false;
			break;
		case ExoPlayer.STATE_PREPARING:
		case ExoPlayer.STATE_BUFFERING:
			showProgessDialog(0, R.string.player_buffering);
			if (autoHideArmed) {
				resumeAfterBuffer = true;
				cancelHideControls();
			}
			ended = false;
			mediaController.updatePlayButton(false);
			break;
		case ExoPlayer.STATE_ENDED:
			if (playWhenReady && (courseType == TYPE_LESSON || courseType == TYPE_REVIEW)) {
				cancelHideControls();
			}
			ended = true;
			mediaController.updatePlayButton(ended);
			break;
		}

		onPlayerIdle();
	}

	@Override
	public void onPlayerError(Exception e) {
		// Only the exception's cause is inspected: a 404 message closes the player, a connection
		// failure pauses it, and other HTTP messages just fall through to the common reset below.
		Throwable curr = e.getCause();
		if (curr instanceof HttpDataSource.HttpDataSourceException) {
			String msg = curr.getMessage();
			if (msg.equals("Response code: 404")) {
				Toast.makeText(getApplicationContext(), R.string.player_url_null, Toast.LENGTH_LONG).show();
				finish();
			} else if (msg.contains("Unable to connect to")) {
				PlayerControl playController = player.getPlayerControl();
				if (playController != null) {
					playController.pause();
					mediaController.updatePlayButton(ended);
				}
				Toast.makeText(getApplicationContext(), R.string.player_network_disable, Toast.LENGTH_LONG).show();
			}
		} else { // 出现未知异常
			PlayerControl playController = player.getPlayerControl();
			if (playController != null) {
				playController.pause();
				mediaController.updatePlayButton();
			}
			Toast.makeText(getApplicationContext(), R.string.player_network_disable, Toast.LENGTH_LONG).show();
		}
		// Forces the next preparePlayer call to prepare again so the user can retry.
		needsPrepare = true;
		onPlayerIdle();
		showControls();
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
			float pixelWidthHeightRatio) {
		shutter.setVisibility(View.GONE);

		// Display width times pixel aspect ratio over height; 1920x1080 with ratio 1 gives about
		// 1.78, and a zero height falls back to 1 to avoid dividing by zero.
		float aspectRatio = height == 0 ? 1 : (width * pixelWidthHeightRatio) / height;
		aspectRatioFrame.setAspectRatio(aspectRatio);
	}

	private void onPlayerIdle() {
	}

	// User controls
	private void toggleControls() {
		// If either the controller or the title bar is visible, both are hidden; otherwise both
		// are shown.
		if (mediaController.isShowing() || titleRoot.getVisibility() == View.VISIBLE) {
			hideControls();
		} else {
			showControls();
		}
	}

	private void showHistoryTips() {
		long pos = playbackDb.getSavedPosition(videoUri);
		// Shows the resume prompt only when PlayerDb holds a nonzero position; the restart and
		// close buttons share the same panel references.
		if (pos != 0) {
			final LinearLayout tips = (LinearLayout) findViewById(R.id.history_tips_root);
			TextView restart = (TextView) findViewById(R.id.history_tips_restart);
			ImageButton close = (ImageButton) findViewById(R.id.history_tips_close);
			TextView timeInfo = (TextView) findViewById(R.id.history_tips_text);
			String oldTime = TimeFormatter.formatTime(pos); // 截至退出时所播放到的时间
			timeInfo.setText(getResources().getString(R.string.player_history_tips, oldTime));

			tips.setVisibility(View.VISIBLE);
			restart.setOnClickListener(new ResetClickListener(this, tips, restart, close));
			close.setOnClickListener(new DismissClickListener(this, tips, restart, close));
		}
	}

	private void showGuide() {
		if (playbackDb.shouldShowGuide()) {
			final LinearLayout tips = (LinearLayout) findViewById(R.id.guide_root);
			// The guide view exists only in some layouts; without it no player is created here.
			if (tips != null) {
				preparePlayer(true);
				final PlayerControl playerControl = player.getPlayerControl();
				// The player starts with play on and is paused at once, so it is prepared but
				// waits until the guide is tapped.
				playerControl.pause();

				tips.setVisibility(View.VISIBLE);
				tips.setOnClickListener(new StartPlaybackClickListener(this, tips, playerControl));
			}
		}
	}

	final void hideControls() {
		if (mediaController.isShowing()) {
			mediaController.hide();
		}
		if (titleRoot.getVisibility() == View.VISIBLE) {
			titleRoot.setVisibility(View.GONE);
		}
	}

	final void showControls() {
		if (!mediaController.isShowing()) {
			mediaController.show(ended);
		}
		if (titleRoot.getVisibility() == View.GONE) {
			titleRoot.setVisibility(View.VISIBLE);
		}

		// Removing first restarts the five-second countdown on each show instead of stacking
		// several pending runnables.
		mainHandler.removeCallbacks(hideControlsRunnable);
		mainHandler.postDelayed(hideControlsRunnable, 5000L);
	}

	final void recordPlayback() {
		// Only lesson and review courses are reported; startTime comes from onCreate and endTime
		// is taken now.
		if (courseType == TYPE_LESSON || courseType == TYPE_REVIEW) {
			cancelHideControls();
			endTime = System.currentTimeMillis();
			reportPlayback(courseType, courseId, startTime, endTime, watchedMillis);
		}
	}

	private void reportPlayback(int type, String courseId, long start, long end, long skip) {
		// Hands the type, course id, start and end times and the watched-time value to the
		// launcher.
		activityLauncher.launchActivity(this, type, courseId, start, end, skip);
	}

	void loadCourse(String courseId) {
		homePageModel.reportCourseView(courseId);
	}

	// SurfaceHolder.Callback callback methods

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The player may be created before the surface exists, so the surface is attached here
		// once it does.
		if (player != null) {
			player.setSurface(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Do nothing.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			// Detaching when the surface goes away keeps the player from drawing into a released
			// surface.
			player.clearSurface();
		}
	}

	/**
	 * Chooses an axis on the first scroll after each touch-down and keeps it until the next down
	 * or fling: vertical movement changes volume and horizontal movement seeks.
	 */
	class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SCROLL_NONE = 0;
		private static final int SCROLL_HORIZONTAL = 1;
		private static final int SCROLL_VERTICAL = 2;

		private float lastY;
		private float lastX;

		private int scrollAxis = SCROLL_NONE;
		private int screenWidth;

		PlayerGestureListener() {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width in pixels sets the drag distance needed per volume step.
			screenWidth = dm.widthPixels;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			toggleControls();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			lastX = e.getX();
			lastY = e.getY();
			scrollAxis = SCROLL_NONE;
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			scrollAxis = SCROLL_NONE;
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (scrollAxis == SCROLL_NONE) {
				// Whichever distance is larger on the first scroll event locks the axis; a tie
				// counts as vertical.
				scrollAxis = Math.abs(distanceX) > Math.abs(distanceY) ? SCROLL_HORIZONTAL
						: SCROLL_VERTICAL;
			}

			if (scrollAxis == SCROLL_VERTICAL) { // 垂直滑动调节音量
				adjustVolume(e2);
			} else if (scrollAxis == SCROLL_HORIZONTAL) { // 水平滑动快进或者快退
				seekByGesture(e2);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		private void adjustVolume(MotionEvent e2) {
			float deltaY = lastY - e2.getY();
			// Integer division sets pixels per step: width 1080 and max volume 15 give 72, so an
			// upward drag of 100 px gives 1 and raises volume by one step; the divisor is 0 when
			// the max volume exceeds the screen width.
			int volume = (int) (deltaY / (screenWidth / maxVolume));
			// lastY is only moved when a step is applied, so short drags build up across events
			// until they reach one step.
			if (volume == 0) {
				return;
			}
			int curVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int targetVolume = curVol;
			if (volume > 0) {
				// Each qualifying event moves exactly one step, clamped to the range 0 to
				// maxVolume.
				targetVolume++;
				if (targetVolume > maxVolume) {
					targetVolume = maxVolume;
				}
			} else {
				targetVolume--;
				if (targetVolume < 0) {
					targetVolume = 0;
				}
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
			lastY = e2.getY(); // 保存当前滑动的y轴坐标用以计算下一个点的音量值
			// 显示音量百分比
			tipsView.showVolumePercent(String.valueOf(targetVolume * MAX_PERCENT / maxVolume));
		}

		private void seekByGesture(MotionEvent e2) {
			// Positive delta means the finger moved left, which rewinds; a move to the right
			// fast-forwards.
			float deltaX = lastX - e2.getX();
			int timeInterval = (int) deltaX;
			if (timeInterval == 0) {
				return;
			}

			PlayerControl playController = player.getPlayerControl();
			int totalTime = playController.getDuration();
			int currentTime = playController.getCurrentPosition();
			// Each event with at least one whole pixel of movement seeks by exactly five seconds,
			// regardless of drag length.
			int targetTime = currentTime;

			if (timeInterval > 0) {
				// From 12000 ms a leftward move targets 7000 ms; from 3000 ms it clamps to 0.
				targetTime -= SEEK_STEP_MS;
				if (targetTime < 0) {
					targetTime = 0;
				}
				if (playController.canSeekBackward()) {
					playController.seekTo(targetTime);
				}
				// 显示快退信息给用户
				tipsView.showSeekInfo(1, targetTime, totalTime);
			} else {
				targetTime += SEEK_STEP_MS;
				// Forward seeks past the end clamp to the duration.
				if (targetTime > totalTime) {
					targetTime = playController.getDuration();
				}
				if (playController.canSeekForward()) {
					playController.seekTo(targetTime);
				}
				// 显示快进信息给用户
				tipsView.showSeekInfo(2, targetTime, totalTime);
			}
			// The reference x moves to the current point so the next event measures only new
			// movement.
			lastX = e2.getX();
			// 显示控制栏
			showControls();
		}
	}

	void startDownloadService(DownloadFileInfoBean df) {
		String action;
		int file_status = df.getFile_status();
		Intent it = new Intent(this, DownloadService.class);

		// ACTION_START is set only when the bean's status is 1; otherwise the service is started
		// with no action, carrying just the bean extra.
		if (file_status == 1) {
			action = "ACTION_START";
			it.setAction(action);
		}
		it.putExtra("download_fileInfo", df);
		startService(it);
	}

	private DownloadFileInfoBean buildDownloadInfo(Uri fileUrl, String fileName, Date date,
			String idString, String fileId) {
		DownloadFileInfoBean df = new DownloadFileInfoBean();
		df.setFile_id(fileId);
		// Lengths start at 0 because the size is not known until the download begins.
		df.setDownload_date(date.getTime());
		df.setFile_name(fileName);
		df.setFile_type("mp4");
		df.setFinished_size(0);
		df.setId_string(idString);
		df.setType(2);
		// 下载状态，1表示状态开始
		df.setFile_status(1);
		// 文件长度
		df.setFile_length(0);
		// The same URL is stored as both the file URL and the encoded URL.
		df.setFile_url(fileUrl.toString());
		df.setEncode_url(fileUrl.toString());

		return df;
	}

	/**
	 * 根据课程ID请求视频下载信息
	 */
	private void requestDownloadUrl(String courseId, DownloadFileInfoBean df) {

		CourseIdReq req = new CourseIdReq();
		req.setCourseId(courseId);
		// The course-id request is wrapped in the project's request style and sent with the user's
		// token.
		BaseRequestT<CourseIdReq> request = new BaseRequestT<CourseIdReq>(ProjectConfig.REQUEST_STYLE, req);

		Call<ResponseT<DownloadVideoBean>> call = BaseApiService.getService()
				.getApiImp(ScheduleApi.class)
				.downloadVideo(UserInfoHelper.getToken(), request);
		// The call runs asynchronously; DownloadCallback gets the activity, the call and the
		// prepared bean to carry on the download.
		call.enqueue(new DownloadCallback(this, this, call, df));
	}

	/**
	 * 开始下载，手机网络的情况下弹框提醒
	 */
	final void startDownload() {

		// On mobile data a confirm dialog decides; on Wi-Fi the download starts at once.
		if (DeviceUtils.isMobileNetwork(this)) {
			AlertDialogUtil.showAlertDialog(this, getResources().getString(R.string.use_mobile_network_download), null,
					"否", "是", new EnableDownloadClickListener(this), new ActionClickListener(this));
		} else if (DeviceUtils.isWifiNetwork(this)) {
			downloadCurrent();
		} else{
			ToastUtils.showShortToast(this, "当前无网络连接，不能下载");
			// With no network the controller's download button is re-enabled so the user can try
			// again.
			mediaController.setCanDownload(true);
		}
	}

	final void downloadCurrent() {
		// 构建下载信息(刚开始下载文件总长度为0)
		DownloadFileInfoBean df = buildDownloadInfo(videoUri, title, new Date(), title + courseId
				+ ".mp4", courseId);
		requestDownloadUrl(courseId, df);
	}
}
