/*
 * Confirming the exit prompt closes both the exit and pay dialogs, marks the activity as exiting
 * and sends message 0 to its messageHandler. RechargeActionHandler treats message 0 as ending the
 * pending payment and re-enabling the button.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.view.View;

/**
 * 系统提示框确认操作的监听器，实际上就是取消充值
 *
 */
class CancelRechargeClickListener implements View.OnClickListener {
	final SettingStudentRechargeActionActivity activity;

	CancelRechargeClickListener(SettingStudentRechargeActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 隐藏对话框
		activity.exitDialog.dismiss();
		activity.payDialog.dismiss();
		// 设置状态，表示退出
		activity.exiting = true;
		// 给处理器发消息，使其能够做处理
		activity.messageHandler.sendEmptyMessage(0);
	}
}
