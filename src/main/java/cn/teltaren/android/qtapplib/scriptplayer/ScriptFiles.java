package cn.teltaren.android.qtapplib.scriptplayer;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Script files load from this class
 */
public class ScriptFiles
{
	// 文档播放时的文档排列规则
	// [rick]/[dir]/[file]
	public static final String RICK_DIR = "/rick/";
	public static final String COURSEWARE_DIR = "courseware/";
	public static final String DOODLE_BODY_PREFIX = "doodle_body_", // 文档播放时的文档body文件
			DOODLE_INDEX_NAME = "doodle_index", // 文档播放时的文档索引文件
			IM_BODY_NAME = "im_body", // 文档播放时的im body文件
			IM_INDEX_NAME = "im_index", // 文档播放时的im索引文件
			VOICE_FILE_NAME = "voice.mp4", // 文档播放时的音频文件
			VERSION_KEY = "ver";

	// 文档播放时的各种状态
	public static final int STATE_UNKNOWN = -1, STATE_IDLE = 0, STATE_PLAYING = 1, STATE_PAUSED = 2, STATE_STOPPED = 3;

	/**
	 * Get file from (sd card)/rick/dir/file_name, creating it if it does not exist
	 */
	public static File getFile(String dir, String fileName)
	{
		return getFile(dir, fileName, true);
	}

	/**
	 * Get file from (sd card)/rick/dir/file_name
	 * 
	 * @param dir
	 *            文档播放时的dir路径
	 * @param fileName
	 *            路径下的文件名
	 * @param createIfNotExists
	 *            为true时文件不存在则创建
	 * @return 对应的文件, 失败时为null
	 */
	public static File getFile(String dir, String fileName, boolean createIfNotExists)
	{
		File file = null;

		try
		{
			// 通过dir + fileName 得到实际文件地址: sdcard/rick/dir/fileName
			File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + RICK_DIR, dir);
			if (ensureDirectory(dirFile))
			{
				// The directory is always created. With createIfNotExists false, the path is
				// returned even when the file does not exist.
				File target = new File(dirFile, fileName);

				// 如果createIfNotExists为false, 不检查文件是否存在, 直接返回
				// 如果为true, 文件已存在或创建成功才返回
				if (!createIfNotExists || ensureFile(target))
				{
					file = target;
				}
			}
		}
		catch (Throwable ex)
		{
			// Any failure, including a storage error, is only logged, and the method then returns
			// null.
			ScriptLog.error(ex.getMessage());
		}

		return file;
	}

	private static boolean ensureDirectory(File file) throws IOException
	{
		// mkdirs() returns false when the directory already exists, so the second exists() accepts
		// a directory made in between.
		return file.exists() || file.mkdirs() || file.exists();
	}

	private static boolean ensureFile(File file) throws IOException
	{
		// True only if the file was already there or this call created it.
		return file.exists() || (file.createNewFile() && file.exists());
	}
}
