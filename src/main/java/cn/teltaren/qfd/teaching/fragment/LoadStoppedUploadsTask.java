/*
 * Runs on a pool thread. It queries the upload database for video uploads stopped during class and
 * sends that list to the fragment's spareHandler2 as message 1003, so the database read stays off
 * the main thread.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

/**下课恢复上次未完成任务上传的后台线程*/
class LoadStoppedUploadsTask extends ThreadPoolTask {

	final TeachingOlineFragment fragment;
	
	LoadStoppedUploadsTask(TeachingOlineFragment fragment,String name)
	{
		super(name);
		this.fragment=fragment;
	}
	
	@Override
	public void doTask(Object msg) {
		//其他线程调用,更新界面需要回到UI线程，通过Handler更新
		List<CourseReplyInfoList> stopUploadList=fragment.onlineBean.getUploadVideoDbHelper().getStopUploadVideoByAttendClass();
		// Message.obtain takes a message from the shared pool instead of allocating a new one.
		Message message=Message.obtain();
		message.what=1003;
		message.obj=stopUploadList;
		fragment.spareHandler2.sendMessage(message);
		
	}
}
