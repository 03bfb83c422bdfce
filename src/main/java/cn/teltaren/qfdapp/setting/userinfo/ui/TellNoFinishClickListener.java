/*
 * Click listener that finishes the SettingPhoneTellNoActivity it holds, so tapping its bound view
 * closes that screen.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;

class TellNoFinishClickListener implements View.OnClickListener {
    final SettingPhoneTellNoActivity activity;

    TellNoFinishClickListener(SettingPhoneTellNoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
