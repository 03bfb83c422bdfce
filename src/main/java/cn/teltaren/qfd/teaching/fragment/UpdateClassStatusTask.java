/*
 * Finishes a recorded class on a thread-pool thread. It marks the course's finish status as 0 in
 * the upload database, stops the recording, stores the returned file name in the ParamteClass
 * parameter, and sends that object as a what == 1 message to the fragment's spareHandler.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

final class UpdateClassStatusTask extends ThreadPoolTask {
	
	final TeachingOlineFragment fragment;
	
	UpdateClassStatusTask(TeachingOlineFragment parent, String task){
		super(task);
		this.fragment = parent;
	}

	@Override
	public void doTask(Object param) {
		UploadVideoDbHelper dbHelper = new UploadVideoDbHelper();
    	// The status is written before recording stops, so it is updated even if stopRecording
    	// throws.
    	dbHelper.updateFinishClassStatus(this.fragment.courseSchedule.getCourseId(), 0);
		
    	// The task parameter must be a ParamteClass. Anything else fails at this cast.
    	ParamteClass mParamteClass = (ParamteClass) param;
		// The file name that stopRecording returns is set on the object before it is sent, so the
		// receiver sees the finished video path.
		String fileName = this.fragment.doodleSyncController.stopRecording(0);
		mParamteClass.setVideoFilePath(fileName);
		Message msg = new Message();
		msg.obj = mParamteClass;
		msg.what = 1;
		// Sending through the handler moves the next step off the pool thread and onto the
		// handler's thread.
		this.fragment.spareHandler.sendMessage(msg);
	}

}
