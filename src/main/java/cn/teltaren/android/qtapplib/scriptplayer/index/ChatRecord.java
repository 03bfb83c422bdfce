/*
 * Stores one chat message as the UTF-8 bytes of its text. writeBody appends those bytes and
 * returns their count, and readBody reads back exactly the size given by the index record,
 * restoring both the text and the index timestamp.
 */
package cn.teltaren.android.qtapplib.scriptplayer.index;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One chat message of im_body, stored as its UTF-8 text.
 */
public class ChatRecord extends ScriptRecord
{
	private String content;

	/**
	 * 获取聊天内容
	 * */
	public String getContent()
	{
		return content;
	}

	/**
	 * 设置聊天内容
	 * */
	public void setContent(String content)
	{
		this.content = content;
	}

	@Override
	public long writeBody(RandomAccessFile appender) throws IOException
	{
		if (content == null) return -1;

		byte[] bytes = content.getBytes("UTF-8");
		appender.write(bytes);
		ScriptLog.debug("Chat", "write body: size=" + bytes.length + " data=" + content);

		// The byte count is returned, not content.length(). For example, "你好" is 2 chars but 6
		// UTF-8 bytes, so readBody must later read 6 bytes.
		return bytes.length;
	}

	@Override
	public boolean readBody(RandomAccessFile reader, IndexRecord index) throws IOException
	{
		byte[] bytes = new byte[(int)index.getSize()];

		if (reader.read(bytes) != index.getSize()) return false;

		this.content = new String(bytes, "UTF-8");
		this.timestamp = index.getTimestamp();
		// An empty message has nothing to show.
		this.skipped = content.length() == 0;

		return true;
	}
}
