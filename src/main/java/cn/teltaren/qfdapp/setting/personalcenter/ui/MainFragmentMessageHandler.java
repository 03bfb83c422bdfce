package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows the tip icons on SettingPhoneMainFragment from counts sent by background tasks. The icon
 * is visible only for counts above 0.
 */
class MainFragmentMessageHandler extends Handler {
    final SettingPhoneMainFragment fragment;
    MainFragmentMessageHandler(SettingPhoneMainFragment fragment) {
        this.fragment = fragment;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 未观看的下载文件数
            case 1: {
                int num = msg.arg1;
                if (num > 0) {
                    fragment.downloadMsgTipIcon.setVisibility(View.VISIBLE);
                } else {
                    fragment.downloadMsgTipIcon.setVisibility(View.GONE);
                }
                break;
            }
            // 未读消息数
            case 0: {
                int count = msg.arg1;
                if (count > 0) {
                    fragment.leftMsgTipIcon.setVisibility(View.VISIBLE);
                } else {
                    fragment.leftMsgTipIcon.setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
