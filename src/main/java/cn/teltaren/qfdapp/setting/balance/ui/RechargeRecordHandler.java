/*
 * Ends the record list's pull-to-refresh on every message, regardless of its what value, so
 * posting any message to it, as the record screen code does with 1, finishes a refresh.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 充值记录处理器
 *
 */
class RechargeRecordHandler extends Handler {
	final SettingStudentRechargeRecordActivity activity;

	RechargeRecordHandler(SettingStudentRechargeRecordActivity activity) {
		this.activity = activity;
	}

  	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.listView.onRefreshComplete();
	}
}
