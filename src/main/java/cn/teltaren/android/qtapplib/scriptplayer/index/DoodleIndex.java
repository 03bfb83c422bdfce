/*
 * Stores a doodle index entry as three little-endian longs (timestamp, offset, size) followed by a
 * 4-byte page number, 28 bytes in all.
 */
package cn.teltaren.android.qtapplib.scriptplayer.index;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DoodleIndex extends IndexRecord
{
	private int page;

	/**
	 * 获取索引对应的页数
	 * */
	public int getPage()
	{
		return this.page;
	}

	/**
	 * 设置索引对应的页数
	 * */
	public void setPage(int page)
	{
		this.page = page;
	}

	@Override
	public void read(RandomAccessFile reader) throws IOException
	{
		this.timestamp = BinaryIo.readLong(reader);
		this.offset = BinaryIo.readLong(reader);
		this.size = BinaryIo.readLong(reader);
		this.page = BinaryIo.readInt(reader);
	}

	@Override
	public void write(RandomAccessFile appender, ScriptRecord record) throws IOException
	{
		// The page written comes from the body record, not from this index's own page field, so
		// the record passed in must be a DoodleBody.
		DoodleBody body = (DoodleBody)record;

		BinaryIo.writeLong(appender, this.timestamp);
		BinaryIo.writeLong(appender, this.offset);
		BinaryIo.writeLong(appender, this.size);
		BinaryIo.writeInt(appender, body.getPage());
		ScriptLog.debug("Doodle", "write index: ts=" + timestamp + " page=" + body.getPage() + " offset=" + offset + " size=" + size);
	}

	@Override
	public long getRecordSize()
	{
		// Three 8-byte longs plus one 4-byte int.
		return 28;
	}
}
