package cn.teltaren.qfdapp.setting.balance.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.teltaren.qfdapp.setting.R;

/**
 * 输入金额活动的处理者
 *
 */
class RechargeActionHandler extends Handler {
	final SettingStudentRechargeActionActivity activity;

	RechargeActionHandler(SettingStudentRechargeActionActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every message first dismisses any open pay or exit dialog. Message 1 resets the screen to
	 * its empty, unclickable state and marks it exiting. Message 0 ends the payment in flight and
	 * re-enables the recharge button.
	 */
	@Override
	public void handleMessage(Message msg) {
		// 如果支付对话框还存在，先消除对话框
        if (activity.payDialog != null && activity.payDialog.isShowing()) {
            activity.payDialog.dismiss();
        }
        // 隐藏输入对话框
        if (activity.exitDialog != null && activity.exitDialog.isShowing()) {
            activity.exitDialog.dismiss();
        }
       if(msg.what == 1){
           // 取消后，退回本页,状态归为初始状态
           activity.rechargeEditText.setText(null);
           activity.clearImage.setVisibility(View.GONE);
           activity.rechargeButton.setPadding(20, 20, 20, 20);
           activity.rechargeButton.setBackgroundResource(R.drawable.public_gray_background_not_border);
           activity.rechargeButton.setText(R.string.ensure_recharge_text);
           // Removing the listener is what makes the gray button inert, because changing the
           // background alone does not block clicks.
           activity.rechargeButton.setOnClickListener(null);
           // 正在退出
           activity.exiting = true;
       }else if(msg.what == 0){
           // no payment is waiting any more, so onResume shows no waiting dialog
           activity.payState = 0;
           activity.rechargeButton.setBackgroundResource(R.drawable.setting_orange_color_button);
           activity.rechargeButton.setText(R.string.ensure_recharge_text);
           activity.rechargeButton.setPadding(20, 20, 20, 20);
           // 改为可以点击
           activity.rechargeButton.setOnClickListener(activity);
       }
    }
}
