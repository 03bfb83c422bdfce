/*
 * Click action for the QQ chat confirm dialog. If a QQ client is installed, it opens a
 * customer-service chat with the given number through the mqqwpa URL scheme. Otherwise it shows a
 * toast saying QQ is not installed.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.teltaren.android.qtapplib.utils.ToastUtils;

/**
 * for start chatting with csr by qq
 */
class QqChatClickListener implements View.OnClickListener {
    final SettingPhoneFeedbackActivity activity;
    final String qqNumber;

    QqChatClickListener(SettingPhoneFeedbackActivity activity, String qqNumber) {
        this.activity = activity;
        this.qqNumber = qqNumber;
    }

    @Override
    public void onClick(View v) {
        if (activity.isQqInstalled(activity)) {
            // The number goes into the uin parameter as given. It is the first comma-separated
            // entry of the service QQ field.
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qqNumber
                    + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            ToastUtils.showShortToast(activity, "您未安装QQ");
        }
    }
}
