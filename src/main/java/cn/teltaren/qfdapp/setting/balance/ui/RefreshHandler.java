/*
 * Ends the gold record list's pull-to-refresh animation on every message, whatever its what code.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{
	
	
	final SettingStudentGoldRecordActivity activity;

	RefreshHandler(SettingStudentGoldRecordActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.pullListView.onRefreshComplete();
	}

}
