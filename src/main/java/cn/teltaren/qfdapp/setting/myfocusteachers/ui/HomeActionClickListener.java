/*
 * Forwards a tap on its view to the activity's followTeacher method and does nothing else.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;

class HomeActionClickListener implements View.OnClickListener {

    final TeacherHomePageActivity activity;

    HomeActionClickListener(final TeacherHomePageActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(final View v) {
        activity.followTeacher();
    }
}
