/*
 * Drives the resend countdown for the get-code button. Each message 1 decrements countdownSeconds,
 * disables the button, shows the remaining seconds and posts another message 1 one second later.
 * Any other message, or a count of zero, resets the counter to 60 and restores the enabled button.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.qfdapp.setting.R;

class CountdownHandler extends Handler {
    final SettingPhoneThirdBindPhoneActivity hostActivity;

    CountdownHandler(SettingPhoneThirdBindPhoneActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Example: a tick at 1 decrements to 0, shows 0 and schedules another tick. That tick sees
        // 0 and takes this reset branch, so from 60 the label counts 59 down to 0.
        if (msg.what != 1 || hostActivity.countdownSeconds <= 0) {
            hostActivity.countdownSeconds = 60;
            if (hostActivity.getCodeButton != null) {
                hostActivity.getCodeButton.setEnabled(true);
                hostActivity.getCodeButton.setText(hostActivity.getResources().getText(R.string.login_getcode));
                hostActivity.getCodeButton.setTextColor(hostActivity.getResources().getColor(R.color.app_theme_color));
            }
            return;
        }
        hostActivity.countdownSeconds--;
        if (hostActivity.getCodeButton != null) {
            hostActivity.getCodeButton.setEnabled(false);
            hostActivity.getCodeButton.setText("重新获取(" + hostActivity.countdownSeconds + ")");
            hostActivity.getCodeButton.setTextColor(hostActivity.getResources().getColor(R.color.color_black_text));
        }
        hostActivity.handler.sendEmptyMessageDelayed(1, 1000);
    }
}
