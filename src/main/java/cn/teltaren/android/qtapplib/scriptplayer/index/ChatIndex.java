/*
 * Stores a chat index entry as three little-endian longs (timestamp, offset, size), 24 bytes, read
 * back in the same order.
 */
package cn.teltaren.android.qtapplib.scriptplayer.index;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChatIndex extends IndexRecord
{
	@Override
	public void read(RandomAccessFile reader) throws IOException
	{
		this.timestamp = BinaryIo.readLong(reader);
		this.offset = BinaryIo.readLong(reader);
		this.size = BinaryIo.readLong(reader);
	}

	@Override
	public void write(RandomAccessFile appender, ScriptRecord record) throws IOException
	{
		BinaryIo.writeLong(appender, this.timestamp);
		BinaryIo.writeLong(appender, this.offset);
		BinaryIo.writeLong(appender, this.size);
		ScriptLog.debug("Chat", "write index: ts=" + timestamp + " offset=" + offset + " size=" + size);
	}

	@Override
	public long getRecordSize()
	{
		// Three 8-byte longs.
		return 24;
	}
}
