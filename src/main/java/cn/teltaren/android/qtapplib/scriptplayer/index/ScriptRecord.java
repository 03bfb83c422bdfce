package cn.teltaren.android.qtapplib.scriptplayer.index;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One body record of a script file, played when the playback position reaches its timestamp.
 */
public abstract class ScriptRecord
{
	long timestamp;
	/**
	 * A body that was read but holds nothing to play; the reader drops it.
	 */
	boolean skipped;
	/**
	 * Marks the page of this record as left (the reader queues it on a page switch).
	 */
	private boolean cleared;

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public boolean isSkipped()
	{
		return skipped;
	}

	public void setCleared(boolean cleared)
	{
		this.cleared = cleared;
	}

	/**
	 * 读取索引对应的记录, reading from the reader's current position
	 * 
	 * @return false when the body could not be read whole
	 */
	public boolean read(RandomAccessFile reader, IndexRecord index) throws IOException
	{
		return readBody(reader, index);
	}

	/**
	 * 写入/追加记录
	 * 
	 * @return 写入的字节数, -1 when there is nothing to write
	 */
	public abstract long writeBody(RandomAccessFile appender) throws IOException;

	public abstract boolean readBody(RandomAccessFile reader, IndexRecord index) throws IOException;
}
