/*
 * Stops the doodle controller's recording with argument 0 on a thread-pool thread. The file name
 * that stopRecording returns is ignored.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

final class ClearCacheTask extends ThreadPoolTask {
	
	final TeachingOlineFragment fragment;
	
	ClearCacheTask(TeachingOlineFragment parent, String task){
		super(task);
		this.fragment = parent;
	}

	@Override
	public void doTask(Object param) {
		this.fragment.doodleSyncController.stopRecording(0);
	}

}
