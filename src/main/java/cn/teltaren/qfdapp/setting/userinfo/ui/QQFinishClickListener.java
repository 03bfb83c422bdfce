/*
 * Click listener that finishes the SettingQQActivity it holds, closing that screen when its view
 * is tapped.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;

class QQFinishClickListener implements View.OnClickListener {
    final SettingQQActivity activity;

    QQFinishClickListener(SettingQQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
