/*
 * Stores a playback position per URI and a guide flag in a private SharedPreferences file.
 * Positions are keyed by a prefix plus the URI string.
 */
package cn.teltaren.android.qtapplib.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;

/**
 * 播放记录：每个视频地址上次播放到的位置，以及首次播放的操作引导是否还要显示
 */
public class PlayerDb {

	private static final String PREFS_NAME = "qfd_player";
	private static final String KEY_SHOW_GUIDE = "show_guide";
	private static final String KEY_POSITION = "position_";

	private final SharedPreferences prefs;

	public PlayerDb(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存播放位置；播放器已释放时保留上次保存的位置，播放结束则下次从头播放
	 */
	public void savePosition(Uri uri, MediaPlayerHolder player) {
		// Null input saves nothing and leaves any earlier position in place.
		if (uri == null || player == null) {
			return;
		}
		long position = player.getPlaybackState() == ExoPlayer.STATE_ENDED ? 0 : player.getCurrentPosition();
		prefs.edit().putLong(KEY_POSITION + uri.toString(), position).apply();
	}

	public long getSavedPosition(Uri uri) {
		if (uri == null) {
			return 0;
		}
		// An unknown URI and a null URI both give 0, so playback starts from the beginning.
		return prefs.getLong(KEY_POSITION + uri.toString(), 0);
	}

	public boolean shouldShowGuide() {
		// Defaults to true until setResumePrompt writes the same key.
		return prefs.getBoolean(KEY_SHOW_GUIDE, true);
	}

	public void setResumePrompt(boolean show) {
		prefs.edit().putBoolean(KEY_SHOW_GUIDE, show).apply();
	}
}
