/*
 * Wraps one MediaPlayer for the lesson's voice file, prepared synchronously in the constructor. If
 * any setup step fails the player is released and set to null, after which start, pause and seekTo
 * do nothing and getDuration returns 0. The finished flag is set by the error and completion
 * listeners, cleared by start and seekTo, and polled through ScriptPlayer.isVoiceFinished.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import android.media.MediaPlayer;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.File;

class VoicePlayer
{
	private MediaPlayer player;
	public boolean ready;
	/**
	 * Volatile because the listeners write it while the playback thread reads it.
	 */
	volatile boolean finished = false;

	VoicePlayer(File file)
	{

		try
		{
			player = new MediaPlayer();
			player.setDataSource(file.toString());
			player.setLooping(false);
			player.prepare();
			player.setOnErrorListener(new VoiceErrorListener(this));
			player.setOnInfoListener(new VoiceInfoListener(this));
			player.setOnCompletionListener(new VoiceCompletionListener(this));
		}
		catch (Throwable ex)
		{
			if (player != null)
			{
				player.release();
			}
			player = null;
		}
	}

	void start()
	{
		finished = false;
		if (player != null)
		{
			player.start();
		}
	}

	void pause()
	{
		if (player != null)
		{
			player.pause();
		}
	}

	void seekTo(long position)
	{
		// Seeking, even backwards after the end, clears the finished mark so playback can
		// continue.
		finished = false;
		if (player != null)
		{
			player.seekTo((int)position);
		}
	}

	boolean isFinished()
	{
		return finished;
	}

	public void release()
	{
		// Marked finished first so a polling playback loop sees the end even if stopping fails.
		this.finished = true;
		try
		{
			player.stop();
			player.release();
		}
		catch (Throwable ex)
		{
			ScriptLog.error(this.getTag(), ex.getMessage());
		}
		finally
		{
			player = null;
		}

		ready = false;
	}

	public int getDuration()
	{
		return player != null ? player.getDuration() : 0;
	}

	public String getTag()
	{
		return "Voice";
	}
}
