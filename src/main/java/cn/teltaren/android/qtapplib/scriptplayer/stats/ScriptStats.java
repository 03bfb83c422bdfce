package cn.teltaren.android.qtapplib.scriptplayer.stats;

import android.os.Environment;

import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;

import java.io.File;

/**
 * Counts what a script folder (sd card)/rick/[dir] holds.
 */
public final class ScriptStats
{
	private static File[] list(String dir)
	{
		File[] files = new File(Environment.getExternalStorageDirectory().getPath() + ScriptFiles.RICK_DIR, dir).listFiles();
		return files == null ? new File[0] : files;
	}

	/**
	 * 文档目录下的文件数, 0 when the folder is missing
	 */
	public static int count(String dir)
	{
		return list(dir).length;
	}

	/**
	 * 有板书的页数: one doodle_body_[page] file per page
	 */
	public static int countPages(String dir)
	{
		int pages = 0;
		for (File file : list(dir))
		{
			if (file.getName().startsWith(ScriptFiles.DOODLE_BODY_PREFIX))
			{
				pages++;
			}
		}
		return pages;
	}
}
