/*
 * Choosing to keep typing only dismisses the exit prompt, leaving the pay dialog, the entered
 * amount and the exiting flag as they are.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.view.View;

/**
 * 系统提示框继续输入操作的监听器
 *
 */
class DismissDialogClickListener implements View.OnClickListener {
	final SettingStudentRechargeActionActivity activity;

	DismissDialogClickListener(SettingStudentRechargeActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitDialog.dismiss();
	}
}
