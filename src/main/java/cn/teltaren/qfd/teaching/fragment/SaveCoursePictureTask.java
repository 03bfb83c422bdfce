/*
 * Inserts one course picture record through the course picture database helper on a thread-pool
 * thread, so the write stays off the calling thread.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

final class SaveCoursePictureTask extends ThreadPoolTask {
	
	final TeachingOlineFragment fragment;
	
	final CoursePictureBean picture;
	
	SaveCoursePictureTask(TeachingOlineFragment parent, String task, CoursePictureBean picture){
		super(task);
		this.fragment = parent;
		this.picture = picture;
	}

	@Override
	public void doTask(Object param) {
		this.fragment.onlineBean.getCoursePictureDbHelper().insert(this.picture);
	}

}
