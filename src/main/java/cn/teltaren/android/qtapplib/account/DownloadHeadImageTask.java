/*
 * Runs HeadImageUploader.downloadAndUpload on a pool thread instead of the calling thread, and
 * ignores the input parameter.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class DownloadHeadImageTask extends ThreadPoolTask {

	final HeadImageUploader parent;

	DownloadHeadImageTask(HeadImageUploader parent,String taskName) {
		super(taskName);
		this.parent=parent;
	}

	@Override
	public void doTask(Object inputParam) {
		parent.downloadAndUpload();
	}
}
