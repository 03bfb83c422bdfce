/*
 * Reloads the records from scratch: resetting pageNo and currentPage to 1 makes PayLogsCallBack
 * replace the shown list instead of appending to it.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.view.View;

/**
 * 充值记录重新加载的监听器
 *
 */
class RechargeRecordReloadClickListener implements View.OnClickListener {
	final SettingStudentRechargeRecordActivity activity;

	RechargeRecordReloadClickListener(SettingStudentRechargeRecordActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View view) {
        activity.pageNo = 1;
        activity.currentPage = 1;
        activity.loadPayLogs(activity.currentPage);
    }
}
