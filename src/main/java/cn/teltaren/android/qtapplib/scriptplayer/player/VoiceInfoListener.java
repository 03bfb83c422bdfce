/*
 * Ignores every info event, returning false to report it as unhandled.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import android.media.MediaPlayer;

class VoiceInfoListener implements MediaPlayer.OnInfoListener
{
	final VoicePlayer owner;

	VoiceInfoListener(VoicePlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		return false;
	}
}
