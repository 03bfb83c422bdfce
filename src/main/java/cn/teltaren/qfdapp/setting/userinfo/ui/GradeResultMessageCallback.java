/*
 * Turns a ResultListener outcome into empty messages on the account info activity's handler:
 * success posts what 1 and failure posts what 2.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import cn.teltaren.android.qtapplib.account.ResultListener;

class GradeResultMessageCallback implements ResultListener {
    final SettingPhoneAccountInfoActivity activity;

    GradeResultMessageCallback(SettingPhoneAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        this.activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onFail() {
        this.activity.handler.sendEmptyMessage(2);
    }
}
