/*
 * Applies the message switch on the limit-manager screen. Each change stores the on/off flag in
 * message preferences and records the user's IM info as uid, role and state joined by underscores.
 * It then enables or disables push for the host activity.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.widget.CompoundButton;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;

class ImSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SettingLimitManagerActivity hostActivity;

	ImSwitchListener(SettingLimitManagerActivity activity) {
		this.hostActivity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			MsgPreferences.setBooleanConfig(false);
			// The trailing "_0" marks the switch as off, and the branch below writes "_1" for on.
			// UserInfoHelper.getUserInfo() must not be null here.
			AppPreferences
					.getInstance().setUserImInfo(
							UserInfoHelper.getUserInfo().getUid() + "_"
									+ UserInfoHelper.getUserInfo().getRole()
									+ "_0");
			PushMessageManager.getInstance().disablePush(hostActivity);
		} else {
			MsgPreferences.setBooleanConfig(true);
			AppPreferences
					.getInstance().setUserImInfo(
							UserInfoHelper.getUserInfo().getUid() + "_"
									+ UserInfoHelper.getUserInfo().getRole()
									+ "_1");
			PushMessageManager.getInstance().enablePush(hostActivity);
		}

	}
}
