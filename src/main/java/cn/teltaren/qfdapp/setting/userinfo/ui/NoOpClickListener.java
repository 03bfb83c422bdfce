/*
 * A click listener for the account info screen whose onClick does nothing.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final SettingPhoneAccountInfoActivity activity;

    NoOpClickListener(SettingPhoneAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
