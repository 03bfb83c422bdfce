/*
 * Reloads the followed-teacher list from scratch on the follow-update broadcast. refreshMode 1
 * makes FocusTeacherCallback replace the rows rather than append them.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.utils.contants.AppConstants;

/**
 * 收到关注更新广播
 */
class FocusTeacherReceiver extends BroadcastReceiver {
	final SettingMyFocusTeacherActivity activity;

	FocusTeacherReceiver(SettingMyFocusTeacherActivity context) {
		this.activity = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(AppConstants.ACTION_FOCUS_TEA)){
			this.activity.refreshMode=1;
			this.activity.loadData();
		}
	}
}
