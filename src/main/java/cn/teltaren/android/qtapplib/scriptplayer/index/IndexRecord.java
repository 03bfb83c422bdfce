/*
 * Base for fixed-size index entries that locate a body record by offset and size and order it by
 * timestamp. Subclasses define the on-disk layout in read and write and report its byte length via
 * getRecordSize.
 */
package cn.teltaren.android.qtapplib.scriptplayer.index;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class IndexRecord
{

	long timestamp;
	long size;
	long offset;

	public long getTimestamp()
	{
		return timestamp;
	}

	public long getSize()
	{
		return size;
	}

	public long getOffset()
	{
		return offset;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	/**
	 * Byte length of one serialized entry; read and write must consume and produce exactly this
	 * many bytes.
	 */
	public abstract long getRecordSize();

	/**
	 * 读取索引
	 */
	public abstract void read(RandomAccessFile reader) throws IOException;

	/**
	 * 写入/追加索引
	 * 
	 * @param appender
	 *            写入/追加的类
	 * @param record
	 *            索引对应的记录
	 * */
	public abstract void write(RandomAccessFile appender, ScriptRecord record) throws IOException;
}
