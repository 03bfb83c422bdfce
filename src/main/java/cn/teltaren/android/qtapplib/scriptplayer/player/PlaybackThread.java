/*
 * Background loop that releases recorded events in step with playback time. Roughly every 15 ms it
 * asks the player for its position and, for each reader, emits the head record once the position
 * reaches its timestamp. Pausing parks the loop on pauseLock until startPlayback notifies it; the
 * thread starts only on the first startPlayback call. When the voice finishes the loop sets the
 * player to stopped and pauses itself.
 */
package cn.teltaren.android.qtapplib.scriptplayer.player;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;
import cn.teltaren.android.qtapplib.scriptplayer.index.ScriptRecord;
import cn.teltaren.android.qtapplib.scriptplayer.reader.ReaderGroup;
import cn.teltaren.android.qtapplib.scriptplayer.reader.ScriptReaderThread;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;

class PlaybackThread extends Thread
{
	/**
	 * Minimum gap between two dispatch passes; busier wakeups sleep 3 ms and retry.
	 */
	private static final long MIN_INTERVAL_MS = 15;

	private boolean paused;
	private boolean running;
	private ReaderGroup timeline;
	private ScriptPlayer player;
	private final byte[] pauseLock = new byte[0];

	PlaybackThread(ScriptPlayer player, ReaderGroup timeline)
	{
		this.player = player;
		this.timeline = timeline;
	}

	synchronized void pausePlayback()
	{
		this.paused = true;
	}

	synchronized void startPlayback()
	{
		// A Thread can be started only once, so later calls resume the paused loop instead.
		if(this.running == false)
		{
			this.running = true;
			this.start();
		}
		else
		{
			this.paused = false;
			synchronized(this.pauseLock)
			{
				this.pauseLock.notify();
			}
		}
	}

	public synchronized void requestStop()
	{
		this.running = false;
	}

	@Override
	public void run()
	{
		long position;
		long now;
		long last;

        ScriptReaderThread[] readers = this.timeline.getReaders();

		last = 0;

		while (this.running)
		{
			// isVoiceFinished already marks the state stopped; setState then fires the player's
			// onFinished callback.
			if (this.player.isVoiceFinished())
			{
				this.player.setState(ScriptFiles.STATE_STOPPED);
				this.paused = true;
			}
			if (this.paused)
			{
				synchronized (this.pauseLock)
				{
					try
					{
						// Rechecks paused under the lock so a resume that ran just before wait is
						// not missed.
						if (this.paused)
						{
							this.pauseLock.wait();
						}
					}
					catch (InterruptedException ex)
					{
						// An interrupt restarts the loop, which checks running and paused again.
						continue;
					}
				}
			}

			now = System.currentTimeMillis();
			// 两次处理之间至少间隔MIN_INTERVAL_MS
			if (now - last < MIN_INTERVAL_MS)
			{
				ThreadPoolManager.sleep(3);
				continue;
			}

			// 当前播放时间戳ms
			position = this.player.getPosition();
			try
			{
				for (ScriptReaderThread reader : readers)
				{
                    if (reader == null) {
                        continue;
                    }

                    ScriptRecord peek = reader.peekRecord();
                    if (peek == null) {
                        continue;
                    }
                    // At most one record per reader is released each pass; a backlog after a seek
                    // drains one record every 15 ms or so.
                    if (position >= peek.getTimestamp()) {
                        ScriptRecord peekRecord = reader.pollRecord();
                        if (peekRecord != null) {
                            reader.emit(peekRecord);
                        }
                    }
				}
			}
			catch (Throwable ex)
			{
				ScriptLog.error(ex.getMessage());
			}

			last = now;
		}

		this.running = false;
	}
}
