/*
 * Plays a recorded lesson by driving a ReaderGroup of recorded event streams and a VoicePlayer for
 * the audio file from one clock. The position is elapsedMillis plus the time since startTime while
 * playing, and PlaybackThread uses it to decide which records to emit. play, pause, stop and
 * seekTo keep the two fields and the voice in step, and reaching the stopped state, through
 * setState, calls the callback's onFinished.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;
import cn.teltaren.android.qtapplib.scriptplayer.stats.ScriptStats;
import cn.teltaren.android.qtapplib.scriptplayer.listener.ChatSink;
import cn.teltaren.android.qtapplib.scriptplayer.listener.DoodleSink;
import cn.teltaren.android.qtapplib.scriptplayer.listener.ReaderCallback;
import cn.teltaren.android.qtapplib.scriptplayer.reader.ReaderGroup;

/**
 * 课件播放器
 * */
public class ScriptPlayer
{
	private long startTime;
	private long elapsedMillis;
	private int state;
	private int pageCount;
	private String path;
	private ReaderGroup timeline;
	private PlaybackThread playbackThread;
	private VoicePlayer voicePlayer;
	private ReaderCallback callback;

	public ScriptPlayer(String path)
	{
		// -1 marks the page count as not yet computed; getPageCount fills it in on first use.
		this.pageCount = -1;
		this.load(path);
	}

	private void load(String path)
	{
		this.path = path;

		if (timeline == null)
		{
			timeline = new ReaderGroup(this);
		}
		else
		{
			timeline.restart(this);
		}

		// Readers must be started before the playback thread exists, since the thread fetches
		// their array once when it begins running.
		timeline.startAll();

		playbackThread = new PlaybackThread(this, timeline);
		voicePlayer = new VoicePlayer(ScriptFiles.getFile(path, ScriptFiles.VOICE_FILE_NAME, false));

		setState(ScriptFiles.STATE_IDLE);
	}

	/**
	 * 播放课件
	 */
	public synchronized void play()
	{
        if(this.state == ScriptFiles.STATE_STOPPED)
        {
            // A stopped player cannot restart its thread, so everything is rebuilt from the same
            // path and the clock reset.
            this.release();
            this.load(this.path);
            this.elapsedMillis = 0;
        }

		// Resuming from pause keeps elapsedMillis and restarts the wall-clock segment; for example
		// 3000 ms paused then 500 ms playing gives position 3500.
		this.startTime = System.currentTimeMillis();
		this.playbackThread.startPlayback();
		this.voicePlayer.start();
		this.setState(ScriptFiles.STATE_PLAYING);
	}

	/**
	 * 暂停播放
	 */
	public synchronized void pause()
	{
		// 原显示时间+ (当前系统时间-开始播放时间)=当前已经所用时间
		if (this.state == ScriptFiles.STATE_PLAYING)
		{
			this.elapsedMillis = this.elapsedMillis + (System.currentTimeMillis() - this.startTime);
		}

		this.playbackThread.pausePlayback();
		this.voicePlayer.pause();
		// Assigned directly rather than through setState, so no callback runs.
		this.state = ScriptFiles.STATE_PAUSED;
	}

	/**
	 * 停止播放（先暂停，再重置所用时间）
	 */
	public synchronized void stop()
	{
		this.pause();
		// stop leaves the state PAUSED, resets the elapsed time and moves the voice back to the start.
		this.elapsedMillis = 0;
		this.voicePlayer.seekTo(0);
	}

	/**
	 * 课件跳转到指定时间 
	 * @param millis ms
	 */
	public synchronized void seekTo(long millis)
	{
		// Restarting the segment here makes the position read as exactly millis right after the
		// seek.
		startTime = System.currentTimeMillis();
		elapsedMillis = millis;
		this.timeline.seekAll();
		this.voicePlayer.seekTo(millis);
	}

	/**
	 * 获取当前已经播放的时间
	 * */
	public synchronized long getPosition()
	{
		// 如果播放状态为 “空闲”或者“停止” 为0, 暂停时为暂停时的时间
		return this.state == ScriptFiles.STATE_IDLE || ScriptFiles.STATE_STOPPED == this.state ? 0 : this.state == ScriptFiles.STATE_PAUSED ? this.elapsedMillis : System.currentTimeMillis() - this.startTime + this.elapsedMillis;
	}

	/**
	 * 释放资源
	 * */
	public void release()
	{
		// This method is not synchronized. Unless already stopped, the final setState(STATE_STOPPED)
		// calls callback.onFinished(), so a callback must be set before release() runs.
		this.timeline.stopAll();
		this.playbackThread.requestStop();
		this.voicePlayer.release();

		if (this.state != ScriptFiles.STATE_STOPPED)
		{
			this.setState(ScriptFiles.STATE_STOPPED);
		}
	}

	public int getState()
	{
		return this.state;
	}

	/**
	 * 音频是否播放结束, 结束时状态置为停止
	 * */
	public boolean isVoiceFinished()
	{
		// Sets the state directly without the callback; the caller decides whether to call
		// setState.
		boolean finished = this.voicePlayer.isFinished();
		if (finished)
		{
			this.state = ScriptFiles.STATE_STOPPED;
		}

		return finished;
	}

	/**
	 * 获取音频时长
	 */
	public int getDuration()
	{
		return this.voicePlayer.getDuration();
	}

	/**
	 * 路径
	 * */
	public String getPath()
	{
		return this.path;
	}

	public int getPageCount()
	{
		if (this.pageCount < 0)
		{
			// Counted once from the files under path and cached.
			this.pageCount = ScriptStats.countPages(this.path);
		}
		return this.pageCount;
	}

	public void addBody(ChatSink sink)
	{
		this.timeline.setChatSink(sink);
	}

	public void addIndex(DoodleSink sink)
	{
		this.timeline.setDoodleSink(sink);
	}

	public void setCallback(ReaderCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * 设置状态
	 * 当状态为停止时, 代表播放结束, 通知回调
	 */
	void setState(int state)
	{
		this.state = state;

		if(this.state == ScriptFiles.STATE_STOPPED)
		{
			// Runs on whichever thread set the state, including the playback thread.
			this.callback.onFinished();
		}
	}
}
