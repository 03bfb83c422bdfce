/*
 * Only flags the activity when the course-introduction refresh broadcast arrives, leaving the
 * reload itself to the activity. Other actions are ignored.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

class CourseListReceiver extends BroadcastReceiver {
	final TeacherCouseListActivity activity;

	CourseListReceiver(TeacherCouseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BroadCastUtil.REFRESH_COURSE_INTRODUCE_VIEW.equals(action)) {
			this.activity.needRefresh = true;
		}
	}
}
