/*
 * Opens TeacherHomePageActivity for the tapped followed teacher, passing its id as the teacherId
 * extra, after reporting the tap through homePageModel.reportNotice.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FocusTeacherItemClickListener implements AdapterView.OnItemClickListener {
	final SettingMyFocusTeacherActivity activity;

	FocusTeacherItemClickListener(SettingMyFocusTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of teacherList indices: tapping position 3 reads
		// teacherList.get(2).
		if (this.activity.teacherList != null
				&& position - 1 < this.activity.teacherList.size()) {
			if (this.activity.teacherList.get(position - 1) != null) {
				this.activity.homePageModel.reportNotice((this.activity.teacherList.get(position - 1)).getTeaId(),(this.activity.teacherList.get(position - 1)).getTeaName());
				Intent intent = new Intent(this.activity,
						TeacherHomePageActivity.class);
				// TeacherHomePageActivity reads this key in onCreate to request the teacher's
				// info.
				intent.putExtra("teacherId",
						(this.activity.teacherList.get(position - 1)).getTeaId());
				this.activity.startActivity(intent);
			}
		}
	}
}
