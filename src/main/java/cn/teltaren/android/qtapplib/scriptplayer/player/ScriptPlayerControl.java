/*
 * Adapts ScriptPlayer to Android's MediaController so standard controls can start, pause, seek and
 * show progress; positions and durations are in milliseconds.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import android.widget.MediaController;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;

public class ScriptPlayerControl implements MediaController.MediaPlayerControl
{
	private final ScriptPlayer mp;

	public ScriptPlayerControl(ScriptPlayer mp)
	{
		this.mp = mp;
	}

	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public int getAudioSessionId()
	{
		// No audio session is exposed.
		throw new UnsupportedOperationException();
	}

	@Override
	public int getBufferPercentage()
	{
		return 0;
	}

	@Override
	public int getCurrentPosition()
	{
		return (int)mp.getPosition();
	}

	@Override
	public int getDuration()
	{
		return mp.getDuration();
	}

	@Override
	public boolean isPlaying()
	{
		return mp.getState() == ScriptFiles.STATE_PLAYING;
	}

	@Override
	public void start()
	{
		mp.play();
	}

	@Override
	public void pause()
	{
		mp.pause();
	}

	@Override
	public void seekTo(int millis)
	{
		long seekTo;

		// An unknown duration of -1 sends every seek to 0; otherwise the target is clamped, so
		// 90000 with a 60000 duration becomes 60000 and -5 becomes 0.
		if (mp.getDuration() == -1)
		{
			seekTo = 0;
		}
		else
		{
			seekTo = Math.min(Math.max(0, millis), getDuration());
		}
		
		mp.seekTo(seekTo);
	}
}
