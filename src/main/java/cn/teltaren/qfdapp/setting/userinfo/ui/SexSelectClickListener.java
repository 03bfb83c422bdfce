/*
 * Applies the choice from the sex popup. It closes the popup, shows the matching label, stores the
 * code in activity.flags and profileReq, then submits the profile with argument 4.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;

import cn.teltaren.qfdapp.setting.R;

class SexSelectClickListener implements View.OnClickListener {
    final SettingPhoneAccountInfoActivity activity;

    SexSelectClickListener(SettingPhoneAccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onClick(View v) {
        this.activity.sexPopup.dismiss();
        if (v.getId() == R.id.btn_woment) {
            this.activity.sexView.setText(this.activity.getResources().getString(R.string.sex_women));
            this.activity.flags = 2;
            this.activity.profileReq.setSex(this.activity.flags);
        } else if (v.getId() == R.id.btn_man) {
            this.activity.sexView.setText(this.activity.getResources().getString(R.string.sex_man));
            this.activity.flags = 1;
            this.activity.profileReq.setSex(this.activity.flags);
        } else {
            this.activity.sexView.setText("未知");
            this.activity.flags = 0;
            this.activity.profileReq.setSex(this.activity.flags);
        }
        this.activity.submitProfile(4);
    }
}
