/*
 * Callback base in which every method is empty, so subclasses override only the player events they
 * need.
 */
package cn.teltaren.android.qtapplib.player;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerCallbackAdapter {
	private ExoPlayer player;

	public void onErrorMessage(String msg) {
	}

	public void onPrepared() {
	}

	public void onCompletion() {
	}

	public void onSeekPosition(long position) {
	}
}
