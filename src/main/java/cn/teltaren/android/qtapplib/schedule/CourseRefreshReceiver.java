/*
 * Turns two local broadcasts into presenter work. A course-list broadcast queues its dynamic
 * status requests and sends them now or flags them for onResume. A refresh-all broadcast switches
 * the grade and starts a grade refresh.
 */
package cn.teltaren.android.qtapplib.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseDyncReq;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

import java.util.ArrayList;

class CourseRefreshReceiver extends BroadcastReceiver {

	final ScheduleHomePresenter presenter;

	CourseRefreshReceiver(ScheduleHomePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (BroadCastUtil.REFRESH_STU_COURSE_LIST.equals(action)) {
			CourseDyncReq req = intent.getParcelableExtra("courseDyncReq");
			if (req != null) {
				// The single extra and the list extra can both be present; both are added to the
				// same pending queue.
				presenter.pendingDyncReqs.add(req);
			}
			ArrayList<CourseDyncReq> reqs = intent.getParcelableArrayListExtra("courseDyncReqList");
			if (reqs != null) {
				presenter.pendingDyncReqs.addAll(reqs);
			}
			// The whole accumulated queue is sent in one request when the view is active;
			// otherwise the flag makes onResume send it.
			if (presenter.view.isActive()) {
				presenter.loadDyncCourses(presenter.pendingDyncReqs);
			} else {
				presenter.pendingRefresh = true;
			}
		} else if (BroadCastUtil.REFRESH_ALL_STU_COURSE_LIST.equals(action)) {
			// A missing gradeId extra keeps the current grade; MODE_GRADE makes the refresh reload
			// topics and the first course page.
			presenter.gradeId = intent.getLongExtra("gradeId", presenter.gradeId);
			presenter.refreshType = ScheduleHomePresenter.MODE_GRADE;
			presenter.view.startRefresh();
		}
	}
}
