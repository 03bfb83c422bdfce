/*
 * Loads the last viewed page for the current course from the local database on a thread-pool
 * thread and stores it in onlineBean. When there is no saved record, the page is set to 0.
 */
package cn.teltaren.qfd.teaching.fragment;

import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

final class LoadLastPageTask extends ThreadPoolTask {
	
	final TeachingOlineFragment fragment;
	
	LoadLastPageTask(TeachingOlineFragment parent, String task){
		super(task);
		this.fragment = parent;
	}

	@Override
	public void doTask(Object param) {
		List<LastPageBean> lastPage = this.fragment.onlineBean.getLastPageDbHelper().queryLastPage(
                this.fragment.courseSchedule.getCourseId());
        // With several rows, only the first one returned is used. A null or empty result falls
        // back to page 0.
        if (lastPage != null && lastPage.size() != 0) {
        	this.fragment.onlineBean.setLastPage(lastPage.get(0).getPageid());
        } else {
        	this.fragment.onlineBean.setLastPage(0);
        }
	}

}
