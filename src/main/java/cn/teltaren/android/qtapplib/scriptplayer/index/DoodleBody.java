/*
 * Holds one doodle body: a type plus the JSON payload, stored on disk as UTF-8 text of {"type": t,
 * "data": {...}}. setContent wraps a raw JSON line into that envelope for writing, while readBody
 * reads exactly the size given by its DoodleIndex and unwraps data back out, taking timestamp and
 * page from the index.
 */
package cn.teltaren.android.qtapplib.scriptplayer.index;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptLog;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

public class DoodleBody extends ScriptRecord
{
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALT = 1;
	
	private String json;
	private int page;
	private int type;
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getType()
	{
		return type;
	}
	
	/**
	 * 获取对应的页数
	 * */
	public int getPage()
	{
		return page;
	}

	/**
	 * 设置对应的页数
	 * */
	public void setPage(int page)
	{
		this.page = page;
	}

	/**
	 * 获取json object
	 * */
	public String getJson()
	{
		return json;
	}

	/**
	 * 设置json object
	 * 
	 */
	public void setContent(String line, int type)
	{
		this.type = type;
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("type", type);
			// A line that is not a JSON object throws here, the error is logged, and json keeps
			// its previous value.
			jo.put("data", new JSONObject(line));
			this.json = jo.toString();
		}
		catch (Throwable ex)
		{
			ScriptLog.error("DoodleBodyEntry", ex.getMessage());
		}
	}

	@Override
	public long writeBody(RandomAccessFile appender) throws IOException
	{
		// With no content nothing is written and -1 is returned instead of a byte count.
		if (json == null) return -1;

		byte[] content;
		int contentLength;

		content = json.getBytes("UTF-8");
		contentLength = content.length;
		appender.write(content);
		ScriptLog.debug("Doodle", "write body: size=" + contentLength + " data=" + json);

		// The count is in UTF-8 bytes, not characters, and is what the matching index size must
		// record for readBody.
		return contentLength;
	}

	@Override
	public boolean readBody(RandomAccessFile reader, IndexRecord index) throws IOException
	{
		int contentLength;
		byte[] content;
		DoodleIndex doodleIndex;

		doodleIndex = (DoodleIndex)index;
		contentLength = (int)doodleIndex.getSize();
		content = new byte[contentLength];

		// The read must return exactly the index size; a short read yields false and leaves the
		// fields untouched.
		if (reader.read(content) != doodleIndex.getSize()) return false;

		String line = new String(content, "UTF-8");

		// On a parse failure the error is logged and true is still returned, with any fields
		// assigned before the failure keeping their new values.
		try
		{
			JSONObject jo = new JSONObject(line);
			this.type = jo.optInt("type");
			this.json = jo.getJSONObject("data").toString();
			this.timestamp = doodleIndex.getTimestamp();
			this.page = doodleIndex.getPage();
		}
		catch (JSONException ex)
		{
			ScriptLog.error("DoodleBodyEntry", ex.getMessage());
		}

		return true;
	}
}
