/*
 * Restarts the gold record list from page 1 in replace mode, exactly as a pull-down refresh does.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener{
	
	
	final SettingStudentGoldRecordActivity activity;

	RetryClickListener(SettingStudentGoldRecordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.page = 1;
		activity.requestPage = 1;
		activity.loadPage(activity.requestPage);
	}

}
