/*
 * A click reloads the followed teachers from the first page; refreshMode 1 makes
 * FocusTeacherCallback clear the list before adding rows.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;

class FocusTeacherRefreshClickListener implements View.OnClickListener {
	final SettingMyFocusTeacherActivity activity;

	FocusTeacherRefreshClickListener(SettingMyFocusTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public void onClick(View v) {
		this.activity.refreshMode = 1;
		this.activity.loadData();
	}
}
