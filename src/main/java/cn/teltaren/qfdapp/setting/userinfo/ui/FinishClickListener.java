/*
 * Click handler for the nickname screen's back view that finishes the activity without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final SettingAlterNicknameActivity activity;

    FinishClickListener(SettingAlterNicknameActivity settingalternicknameactivity) {
        this.activity = settingalternicknameactivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
