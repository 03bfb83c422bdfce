/*
 * Marks the owning VoicePlayer finished on any playback error; returning false reports the error
 * as unhandled, so MediaPlayer also invokes its completion listener.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import android.media.MediaPlayer;

class VoiceErrorListener implements MediaPlayer.OnErrorListener
{
	final VoicePlayer owner;

	VoiceErrorListener(VoicePlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		this.owner.finished = true;
		return false;
	}
}
