package cn.teltaren.android.qtapplib.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.HomePageSubjectStateBean;
import cn.teltaren.android.qtapplib.datamanager.CourseDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SketchSaveTask extends ThreadPoolTask {

	final ScheduleHomePresenter presenter;
	final List sketches;
	// Taken when the save is queued, so a page, grade or sort loaded before the task runs does
	// not change the state saved with these sketches.
	final HomePageSubjectStateBean state;

	SketchSaveTask(ScheduleHomePresenter page, String taskName, List sketches) {
		super(taskName);
		this.presenter = page;
		this.sketches = sketches;
		this.state = new HomePageSubjectStateBean(page.sectionId, page.gradeId, page.subjectId, page.noMoreData, page.sortBy, page.pageNo);
	}

	@Override
	public void doTask(Object param) {
		// The sketches are the presenter's whole list, after a refresh or a further page alike, so
		// they replace the cached list for this section and subject.
		CourseDbHelper db = new CourseDbHelper();
		db.deleteSketchList(presenter.sectionId, presenter.subjectId);
		db.insertSketchList(sketches, presenter.sectionId, presenter.subjectId);
		Map<String, String> where = new HashMap<String, String>();
		where.put("subjectId", presenter.subjectId + "");
		where.put("sectionId", presenter.sectionId + "");
		// Deleting first keeps exactly one state row per section and subject. gradeId is stored in
		// the row but is not part of this key.
		db.deleteData(HomePageSubjectStateBean.class, where);

		db.insertData(HomePageSubjectStateBean.class, state);
	}
}
