/*
 * Saves the given page id for the current course as a new LastPageBean row on a thread-pool
 * thread. LoadLastPageTask later reads this back.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

final class SaveLastPageTask extends ThreadPoolTask {
	
	final TeachingOlineFragment fragment;
	
	final int pageId;
	
	SaveLastPageTask(TeachingOlineFragment parent, String task, int param){
		super(task);
		this.fragment = parent;
		this.pageId = param;
	}

	@Override
	public void doTask(Object param) {
		LastPageBean lastPage = new LastPageBean();
        // Each run inserts a new row. LoadLastPageTask reads only the first row that its query
        // returns for the course.
        lastPage.setCourseid(this.fragment.courseSchedule.getCourseId());
        lastPage.setPageid(this.pageId);
        this.fragment.onlineBean.getLastPageDbHelper().insert(lastPage);
	}

}
