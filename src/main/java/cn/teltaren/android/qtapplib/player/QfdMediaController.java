/*
 * Playback control bar that inflates its own layout and drives one of two back ends: an ExoPlayer
 * PlayerControl taken from a MediaPlayerHolder, or a plain MediaPlayerControl for script playback.
 * Whichever setter ran last sets playerType, and every control method branches on it. Child views
 * are bound in onFinishInflate, which the framework calls only when the bar is inflated from XML.
 * show() sends MSG_UPDATE to a ProgressUpdateHandler, and hide() removes pending MSG_UPDATE
 * messages.
 */
package cn.teltaren.android.qtapplib.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.player.MediaPlayerHolder;

import com.google.android.exoplayer.util.PlayerControl;

public class QfdMediaController extends LinearLayout {

	private PlayerControl mediaControl;
	/**
	 * Records whether contentView is visible. show() and hide() check it, so their one-time work
	 * runs only when the state changes.
	 */
	boolean shown;
	/**
	 * While this is true, updateProgress() returns 0 without touching the bar or the time texts.
	 */
	boolean seeking;
	private ImageButton playPauseButton;
	private ImageButton downloadButton;
	private TextView timeText;
	TextView currentTimeText;
	DownloadListener2 downloadListener;
	SeekListener seekListener;

	/**
	 * These are the values of playerType. The default of 0 before either setter runs matches
	 * neither, so control calls then take the script branches or return their defaults.
	 */
	public static final int TYPE_MEDIA_PLAYER = 1;
	public static final int TYPE_SCRIPT_PLAYER = 2;

	private MediaPlayerHolder mediaPlayer;

	private View contentView;

	private Uri contentUri;

	private int playerType;

	public QfdMediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// contentView is inflated and added for every constructor, filling the controller in both
		// directions; its children are bound only in onFinishInflate.
		contentView = getContentView();
		layoutParams = getParams();
		addView(contentView, layoutParams);
	}

	public QfdMediaController(Context context) {
		this(context, null);
	}

	public QfdMediaController(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (contentView != null) {
			bindControls(contentView);
		}
	}

	private void bindControls(View view) {
		playPauseButton = (ImageButton) view.findViewById(R.id.pause);
		if (playPauseButton != null) {
			playPauseButton.requestFocus();
			playPauseButton.setOnClickListener(pauseClickListener);
		}

		progressBar = (SeekBar) view.findViewById(R.id.media_controller_progress);
		if (progressBar != null) {
			if (progressBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) progressBar;
				seeker.setOnSeekBarChangeListener(seekBarListener);
			}
			// Progress uses a 0 to 1000 scale. updateProgress() maps position over duration onto
			// it, and maps the buffer percentage times 10 onto the secondary progress.
			progressBar.setMax(1000);
		}

		downloadButton = (ImageButton) view.findViewById(R.id.download);
		if(downloadButton!=null) {
            // playerType is read at bind time, so setScriptPlayerControl must run before inflation
            // finishes for the download button to be hidden.
            if(playerType == TYPE_SCRIPT_PLAYER){
                downloadButton.setVisibility(GONE);
            }else{
                downloadButton.setOnClickListener(downloadClickListener);
            }
		}

		// The results for rew and ffwd are used without a null check, so the layout must contain
		// both ids.
		view.findViewById(R.id.rew).setOnClickListener(extraClickListener);
		view.findViewById(R.id.ffwd).setOnClickListener(secondaryClickListener);

		timeText = (TextView) view.findViewById(R.id.time);
		currentTimeText = (TextView) view.findViewById(R.id.time_current);
	}

	/**
	 * The listeners are field initializers, so they already exist when onFinishInflate attaches
	 * them to the views.
	 */
	private View.OnClickListener pauseClickListener = new ControlClickListener(
            this);

	private SeekBar.OnSeekBarChangeListener seekBarListener = new ProgressSeekListener(
            this);

	private LayoutParams layoutParams;

    boolean canDownload = true;

	MediaPlayerControl scriptPlayer;

    /**
     * bindControls attaches this listener to the download button.
     */
    private View.OnClickListener downloadClickListener = new PlayPauseClickListener(
            this);


	private LayoutParams getParams() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		return params;
	}

	private View.OnClickListener extraClickListener = new RewindClickListener(
            this);

	private View.OnClickListener secondaryClickListener = new ForwardClickListener(
            this);


	protected View getContentView() {
		return LayoutInflater.from(getContext()).inflate(
				R.layout.player_media_controller, null);
	}

	/**
	 * The first call after the bar was hidden refreshes progress, focus and pause availability and
	 * makes the view visible. Every call, whether the bar was shown or not, refreshes the play
	 * icon and sends MSG_UPDATE.
	 */
	public void show() {
		if (!shown && contentView != null) {
			updateProgress();
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}

			updatePauseEnabled();

			contentView.setVisibility(View.VISIBLE);
			shown = true;
		}
		updatePlayButton();
		handler.sendEmptyMessage(MSG_UPDATE);
	}

	/**
	 * Same as show(), but when suppressPlayState is true the button shows the play icon even while
	 * the player is playing.
	 */
	public void show(final boolean suppressPlayState) {
		if (!shown && contentView != null) {
			updateProgress();
			if (playPauseButton != null) {
				playPauseButton.requestFocus();
			}

			updatePauseEnabled();

			contentView.setVisibility(View.VISIBLE);
			shown = true;
		}
		updatePlayButton(suppressPlayState);
		handler.sendEmptyMessage(MSG_UPDATE);
	}

	/**
	 * Selects the script back end. mediaControl is left set, but the branches that check
	 * playerType no longer use it.
	 */
	public void setScriptPlayerControl(MediaPlayerControl scriptPlayerControl) {
		this.scriptPlayer = scriptPlayerControl;
		playerType = TYPE_SCRIPT_PLAYER;
	}

	public void setMediaPlayer(MediaPlayerHolder mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
		// mediaPlayer must be non-null. Its PlayerControl is cached here and used for every later
		// call in media mode.
		this.mediaControl = mediaPlayer.getPlayerControl();
		playerType = TYPE_MEDIA_PLAYER;
	}

	public void hide() {
		if (contentView != null && shown) {
			// An IllegalArgumentException while removing messages or hiding the view is caught and
			// ignored, and shown is reset either way.
			try {
				handler.removeMessages(MSG_UPDATE);
				contentView.setVisibility(View.GONE);
			} catch (IllegalArgumentException ex) {
			}
			shown = false;
		}
	}

	public void hideImmediately() {
		// Only visibility and shown change here; queued update messages are left as they are.
		contentView.setVisibility(View.GONE);
		shown = false;
	}

	public void setContentUri(Uri contentUri) {
		this.contentUri = contentUri;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new ProgressUpdateHandler(this);

	/**
	 * Returns the current position in ms. It returns 0 without updating anything when no back end
	 * is set, when the script player is paused, or while seeking. Example: a position of 30000 ms
	 * out of 120000 ms gives 1000 * 30000 / 120000 = 250 on the bar, and 40% buffered gives a
	 * secondary progress of 400. The script branch reads no buffer, so its secondary progress is
	 * 0.
	 */
	final int updateProgress() {
		int position = 0;
        // A paused script player freezes the display, but a paused media player does not.
        boolean flag = scriptPlayer != null && !scriptPlayer.isPlaying();
		if ((mediaControl == null && scriptPlayer == null) || flag || seeking) {
			return 0;
		}
		int duration = 0;
        int bufferPercentage = 0;
		if (TYPE_MEDIA_PLAYER == playerType) {
			position = mediaControl.getCurrentPosition();
			duration = mediaControl.getDuration();
			bufferPercentage = mediaControl.getBufferPercentage();
		} else if (TYPE_SCRIPT_PLAYER == playerType) {
			position = scriptPlayer.getCurrentPosition();
			duration = scriptPlayer.getDuration();
		}

		if (progressBar != null) {
			// A zero or unknown duration leaves the primary progress unchanged, so there is no
			// division by zero.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				progressBar.setProgress((int) pos);
			}
			progressBar.setSecondaryProgress(bufferPercentage * 10);
		}

		if (timeText != null) {
			// Both texts use TimeFormatter's mm:ss form, where minutes are not wrapped into hours.
			timeText.setText(TimeFormatter.formatTime(duration));
		}
		if (currentTimeText != null) {
			currentTimeText.setText(TimeFormatter.formatTime(position));
		}

		return position;
	}

	public boolean isShowing() {
		return shown;
	}

	public void setDownloadListener(DownloadListener2 downloadListener) {
		this.downloadListener = downloadListener;
	}

	public void setSeekListener(SeekListener seekListener) {
		this.seekListener = seekListener;
	}

	public void updatePlayButton() {
		if (contentView != null && playPauseButton != null) {
			boolean isPlaying = getControlIsPlaying();
			setPlayButtonImage(isPlaying, playPauseButton);
		}
	}

	public void updatePlayButton(boolean suppressPlayState) {
		if (contentView != null && playPauseButton != null) {
			boolean isPlaying = getControlIsPlaying();
			setPlayButtonImage(isPlaying && !suppressPlayState, playPauseButton);
		}
	}

	protected void setPlayButtonImage(boolean playing, ImageButton imageButton) {
		if (playing) {
			imageButton.setImageResource(R.drawable.player_pause);
		} else {
			imageButton.setImageResource(R.drawable.player_play);
		}
	}

	/**
	 * In media mode, mediaControl must be non-null. In other modes, a missing script player reads
	 * as not playing.
	 */
	final boolean getControlIsPlaying() {
		boolean playing = false;
		if (TYPE_MEDIA_PLAYER == playerType) {
			playing = mediaControl.isPlaying();
		} else if (scriptPlayer != null) {
			playing = scriptPlayer.isPlaying();
		}
		return playing;
	}

	/**
	 * Pauses the active back end if it is playing, and otherwise starts it. Afterwards the icon is
	 * refreshed from the player's new state.
	 */
	final void togglePlayPause() {
		if (getControlIsPlaying()) {
			pausePlayer();
		} else {
			if (TYPE_MEDIA_PLAYER == playerType) {
				// When the holder reports playback state 1, prepare() runs before start(); in any
				// other state, playback starts directly.
				if(mediaPlayer.getPlaybackState() == 1){
					mediaPlayer.prepare();
				}
				mediaControl.start();
			} else if (TYPE_SCRIPT_PLAYER == playerType) {
				if (scriptPlayer != null) {
					scriptPlayer.start();
				}
			}
		}
		updatePlayButton();
	}

	private void pausePlayer() {
		if (TYPE_MEDIA_PLAYER == playerType) {
			mediaControl.pause();
		} else if (scriptPlayer != null) {
			scriptPlayer.pause();
		}
	}

	/**
	 * Passes ms unchanged to the active back end. In a mode other than media, it does nothing if
	 * no script player is set.
	 */
	void seekTo(int ms) {
		if (TYPE_MEDIA_PLAYER == playerType) {
			mediaControl.seekTo(ms);
		} else if (scriptPlayer != null) {
			scriptPlayer.seekTo(ms);
		}
	}

	/**
	 * Returns the duration in ms widened to long, or 0 when neither back end applies.
	 */
	public long getControlDuration() {
		long duration = 0;
		if (TYPE_MEDIA_PLAYER == playerType) {
			duration =  mediaControl.getDuration();
		} else if (scriptPlayer != null) {
			duration = scriptPlayer.getDuration();
		}
		return duration;
	}
	
	public int getControlCurrentPos(){
		int position = 0;
		if (TYPE_MEDIA_PLAYER == playerType) {
			position = mediaControl.getCurrentPosition();
		} else if (scriptPlayer != null) {
			position = scriptPlayer.getCurrentPosition();
		}
		return position;
	}

	/**
	 * Only the media back end can refuse to pause. Script playback and an unset type always count
	 * as pausable.
	 */
	private boolean canPause() {
		boolean can = true;
		if (TYPE_MEDIA_PLAYER == playerType) {
			can = mediaControl.canPause();
		}else{
			can = true;
		}
		return can;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports this class name to accessibility services instead of the LinearLayout name.
		event.setClassName(QfdMediaController.class.getName());
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onInitializeAccessibilityNodeInfo(
			AccessibilityNodeInfo accessibilityNodeInfo) {
		super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
		accessibilityNodeInfo.setClassName(QfdMediaController.class.getName());
	}

    /**
     * Stores the flag and sets the normal download icon. It does not call setEnabled, so a button
     * disabled by markAlreadyDownloaded stays disabled. downloadButton must have been found by
     * bindControls.
     */
    public void setCanDownload(boolean can) {
        canDownload = can;
        if(canDownload) {
            downloadButton.setImageResource(R.drawable.player_download);
        }else{
            downloadButton.setImageResource(R.drawable.player_download);
        }
    }

    /**
     * Switches to the already-downloaded icon and disables the button so it ignores clicks.
     */
    public void markAlreadyDownloaded(){
        downloadButton.setImageResource(R.drawable.player_already_download);
        downloadButton.setEnabled(false);
    }

    public void hideDownloadButton(){
        downloadButton.setVisibility(GONE);
    }

	@Override
	public void setEnabled(boolean enabled) {
		if (playPauseButton != null) {
			playPauseButton.setEnabled(enabled);
		}
		if (progressBar != null) {
			progressBar.setEnabled(enabled);
		}
		updatePauseEnabled();
		super.setEnabled(enabled);
	}

	/**
	 * Disables the pause button when the player cannot pause.
	 * An IncompatibleClassChangeError from canPause() is ignored.
	 */
	private void updatePauseEnabled() {
		try {
			if (playPauseButton != null && !canPause()) {
				playPauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
		}
	}

	/**
	 * The message code that show() sends and hide() removes.
	 */
	private static final int MSG_UPDATE = 1;

	private ProgressBar progressBar;

	/**
	 * DownloadCheckCallback implements this. willDownload decides between starting a download and
	 * showing a toast.
	 */
	public interface DownloadListener2 {
		void onDownloadCheck(boolean willDownload);
	}

	public interface SeekListener {
		void onSeek();
	}


}
