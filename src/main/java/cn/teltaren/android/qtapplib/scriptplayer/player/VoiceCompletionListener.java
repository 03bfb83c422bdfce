/*
 * Marks the owning VoicePlayer finished when the audio reaches its end, logging the player's state
 * at that moment; PlaybackThread picks this up through ScriptPlayer.isVoiceFinished.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import android.media.MediaPlayer;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener
{
	final VoicePlayer owner;

	VoiceCompletionListener(VoicePlayer owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		ScriptLog.error("setOnCompletionListener, isPlaying=" + mp.isPlaying() + ", getDuration()=" + mp.getDuration() + ", getCurrentPosition()=" + mp.getCurrentPosition());
		owner.finished = true;
	}
}
