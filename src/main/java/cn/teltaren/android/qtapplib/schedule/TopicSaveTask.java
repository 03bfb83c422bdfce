/*
 * As a ThreadPoolTask, replaces the stored topics for the presenter's section and subject: each
 * item is stamped with those ids, matching rows are deleted and the items are inserted.
 */
package cn.teltaren.android.qtapplib.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TopicSaveTask extends ThreadPoolTask {

	final ScheduleHomePresenter presenter;
	final List items;
	TopicSaveTask(ScheduleHomePresenter page, String taskName, List items) {
		super(taskName);
		this.presenter = page;
		this.items = items;
	}

	@Override
	public void doTask(Object param) {
		for (TopicItemBean info : (List<TopicItemBean>) items) {
			// The ids are read from the presenter when the task runs, not when it is built, so a
			// section or subject change in between stamps the newer ids. Any element that is not a
			// TopicItemBean fails the loop's cast with ClassCastException.
			info.setSectionId(presenter.sectionId);
			info.setSubjectId(presenter.subjectId);
		}
		BundleDbHelper db = new BundleDbHelper();
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put("subjectId", presenter.subjectId + "");
		where.put("sectionId", presenter.sectionId + "");
		db.deleteData(TopicItemBean.class, where);
		db.insertData(TopicItemBean.class, items);
	}
}
