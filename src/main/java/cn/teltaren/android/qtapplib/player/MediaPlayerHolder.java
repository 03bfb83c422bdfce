/*
 * Owns one ExoPlayer, which is created in the constructor with the holder registered as its
 * listener. Each state, error and video-size event is passed on to every added PlayerListener.
 * Loading the media is left to the PlayerSource when prepare is called. The holder remembers the
 * last Surface, so the player can be detached from it while backgrounded and given it again on
 * return.
 */
package cn.teltaren.android.qtapplib.player;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 持有ExoPlayer：由PlayerSource准备媒资，把播放器的状态、错误和画面尺寸转给PlayerListener
 */
public class MediaPlayerHolder implements ExoPlayer.Listener {

	/**
	 * 媒资来源，把要播放的内容交给播放器
	 */
	public interface PlayerSource {
		void prepare(ExoPlayer player);
	}

	public interface PlayerListener {
		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayerError(Exception e);

		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
				float pixelWidthHeightRatio);
	}

	private final PlayerSource playerSource;
	private final ExoPlayer player;
	private final PlayerControl playerControl;
	/**
	 * Copy-on-write, so a listener can be added while an event is being dispatched without a
	 * ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<PlayerListener>();

	/**
	 * The last surface given by the view, kept even while backgrounded so that
	 * setBackgrounded(false) can restore it.
	 */
	private Surface surface;
	private boolean backgrounded;

	public MediaPlayerHolder(PlayerSource playerSource) {
		this.playerSource = playerSource;
		player = ExoPlayer.Factory.newInstance();
		player.addListener(this);
		playerControl = new PlayerControl(player);
	}

	public PlayerControl getPlayerControl() {
		return playerControl;
	}

	public void addListener(PlayerListener listener) {
		listeners.add(listener);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		// While backgrounded the surface is only remembered, and the player gets it when
		// setBackgrounded(false) is called.
		if (!backgrounded) {
			player.setSurface(surface);
		}
	}

	public void clearSurface() {
		surface = null;
		player.setSurface(null);
	}

	// 后台时不渲染画面，回到前台时重新设置画面
	public void setBackgrounded(boolean backgrounded) {
		// A repeated call with the same value is ignored, so the player's surface changes only on
		// a real switch.
		if (this.backgrounded == backgrounded) {
			return;
		}
		this.backgrounded = backgrounded;
		player.setSurface(backgrounded ? null : surface);
	}

	public boolean isBackgrounded() {
		return backgrounded;
	}

	public void prepare() {
		playerSource.prepare(player);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	public boolean getPlayWhenReady() {
		return player.getPlayWhenReady();
	}

	public void seekTo(long positionMs) {
		player.seekTo(positionMs);
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public int getPlaybackState() {
		return player.getPlaybackState();
	}

	public void release() {
		// With the surface dropped, a later setBackgrounded(false) passes null to the player.
		surface = null;
		player.release();
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		for (PlayerListener listener : listeners) {
			listener.onPlayerStateChanged(playWhenReady, playbackState);
		}
	}

	@Override
	public void onPlayerError(Exception e) {
		for (PlayerListener listener : listeners) {
			listener.onPlayerError(e);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
			float pixelWidthHeightRatio) {
		for (PlayerListener listener : listeners) {
			listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
		}
	}
}
