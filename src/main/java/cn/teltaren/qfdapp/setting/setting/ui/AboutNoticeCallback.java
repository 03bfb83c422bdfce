/*
 * Stores a notice lookup's result on the about screen: a non-null notice's title goes into
 * updateUrl and the notice into updateNotice. Message 1 then goes to the activity's handler.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import cn.teltaren.android.qtapplib.account.NoticeManager;
import cn.teltaren.android.qtapplib.bean.NoticeBean;

class AboutNoticeCallback implements NoticeManager.NoticeListener {
    final SettingPhoneAboutActivity hostActivity;

    AboutNoticeCallback(SettingPhoneAboutActivity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onNoticeReady(NoticeBean notice) {
        if (notice != null) {
            hostActivity.updateUrl = notice.getTitle();
            hostActivity.updateNotice = notice;
        }
        // Message 1 is posted whether or not a notice arrived, and onFinished posts the same
        // message, so the handler is signalled on both completion paths.
        hostActivity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onFinished() {
        hostActivity.handler.sendEmptyMessage(1);
    }
}
