/*
 * Applies cache results to the settings screen on the handler's thread. REQUEST_CODE_ONE marks a
 * finished clear, and REQUEST_CODE_TWO carries a computed size in msg.obj.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.utils.ToastUtils;

class CacheSizeHandler extends Handler {
    final SettingPhoneConfigActivity hostActivity;

    CacheSizeHandler(SettingPhoneConfigActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == SettingPhoneConfigActivity.REQUEST_CODE_ONE) {
            hostActivity.hidenProgessDialog();
            // After clearing, the label is set to a fixed zero text rather than re-measured, and a
            // short toast confirms the clear.
            hostActivity.cacheSizeText.setText("0.00B");
            ToastUtils.toastShort(hostActivity, "已清除缓存！");
        } else if (msg.what == SettingPhoneConfigActivity.REQUEST_CODE_TWO) {
            hostActivity.cacheSizeText.setText("" + msg.obj);
        }
    }
}
