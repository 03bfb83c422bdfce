/*
 * Routes volume-key presses to the audio stream that currently carries class sound.
 */
package cn.teltaren.qfd.teaching.utils;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * 课堂里的音量键：调的是课堂声音所在的音频流
 */
public class AudioUtils {

	private final AudioManager audioManager;

	public AudioUtils(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * 通话模式下课堂声音走通话音量，否则走媒体音量
	 */
	public int getStreamType() {
		// The mode is read at each call, so a switch into or out of a call mid-class changes which
		// stream the next key press adjusts.
		if (audioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION
				|| audioManager.getMode() == AudioManager.MODE_IN_CALL) {
			return AudioManager.STREAM_VOICE_CALL;
		}
		return AudioManager.STREAM_MUSIC;
	}

	/**
	 * 音量键调课堂音量并显示系统音量条；不是音量键时返回 false
	 */
	public boolean handleVolumeKey(int keyCode) {
		int direction;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			direction = AudioManager.ADJUST_RAISE;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			direction = AudioManager.ADJUST_LOWER;
		} else {
			return false;
		}
		// For example, volume-down during communication mode lowers the voice-call stream one step
		// and shows the system volume bar.
		audioManager.adjustStreamVolume(getStreamType(), direction, AudioManager.FLAG_SHOW_UI);
		return true;
	}
}
