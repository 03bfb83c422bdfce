/*
 * Stores the tapped grade's id, name and section id in the UserRegisterInfo singleton, then
 * finishes the grade picker activity.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;

class GradeItemClickListener implements AdapterView.OnItemClickListener {
    final SettingPhoneCompleteGradeActivity activity;

    GradeItemClickListener(SettingPhoneCompleteGradeActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        // Position indexes activity.grades directly, so the adapter must show grades in that same
        // order.
        UserRegisterInfo.getInstance().setRegisterGradeId(this.activity.grades.get(position).getId());
        UserRegisterInfo.getInstance().setRegisterGradeName(this.activity.grades.get(position).getName());
        UserRegisterInfo.getInstance().setSectionId(this.activity.grades.get(position).getSectionId());
        this.activity.finish();
    }
}
