/*
 * Sums file sizes recursively, through one shared instance.
 */
package cn.teltaren.android.qtapplib.utils;

import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.io.File;

/**
 * 计算文件或目录(含子目录)的大小
 */
public class GetFileSizeUtil {

	private static final GetFileSizeUtil instance = new GetFileSizeUtil();

	public static GetFileSizeUtil getInstance() {
		return instance;
	}

	/**
	 * @return 字节数，不存在时为0
	 */
	public long getFileSize(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for a missing path or an unreadable directory, so those add 0; a
		// missing path gives 0 overall.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 大小显示为B/KB/MB/GB
	 */
	public String FormetFileSize(long size) {
		return FileUtil.formatFileSize(size);
	}
}
