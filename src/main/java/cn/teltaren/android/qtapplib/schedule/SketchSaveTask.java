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

	SketchSaveTask(ScheduleHomePresenter page, String taskName, List sketches) {
		super(taskName);
		this.presenter = page;
		this.sketches = sketches;
	}

	@Override
	public void doTask(Object param) {
		// Outside page mode 1 the sketches are appended to the cached list for this section and
		// subject.
		CourseDbHelper db = new CourseDbHelper();
		// page mode 1 is a refresh: replace the cached list
		if (presenter.pageMode == 1) {
			db.deleteSketchList(presenter.sectionId, presenter.subjectId);
		}
		db.insertSketchList(sketches, presenter.sectionId, presenter.subjectId);
		Map<String, String> where = new HashMap<String, String>();
		where.put("subjectId", presenter.subjectId + "");
		where.put("sectionId", presenter.sectionId + "");
		// Deleting first keeps exactly one state row per section and subject. gradeId is stored in
		// the row but is not part of this key.
		db.deleteData(HomePageSubjectStateBean.class, where);

		// Paging and sort state are read from the presenter at run time, so the row matches the
		// latest page loaded.
		HomePageSubjectStateBean state = new HomePageSubjectStateBean(presenter.sectionId, presenter.gradeId, presenter.subjectId, presenter.noMoreData, presenter.sortBy, presenter.pageNo);
		db.insertData(HomePageSubjectStateBean.class, state);
	}
}
