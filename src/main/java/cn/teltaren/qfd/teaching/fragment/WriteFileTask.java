/*
 * Appends one line, "file " plus the given content, to a file on a thread-pool thread.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

final class WriteFileTask extends ThreadPoolTask {
	
	final TeachingOlineFragment fragment;
	
	final String fileUrl;
	
	final String filePath;
	
	WriteFileTask(TeachingOlineFragment parent, String task, String fileName, String content) {
		super(task);
		this.fragment = parent;
		// The constructor's fileName becomes the target path, and its content argument is the text
		// written after "file ".
		this.filePath = fileName;
		this.fileUrl = content;
	}

	@Override
	public void doTask(Object param) {
		// The call is made with append set to true, so earlier lines are kept. Content "a.mp4"
		// adds the line "file a.mp4".
		FileUtil.writeFileFromString(this.filePath, "file " + this.fileUrl + "\n", true);
	}

}
