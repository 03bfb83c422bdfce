/*
 * Retries the teacher home page loads on tap: it requests the teacher info for the current
 * teacherId, then makes the loadOtmStuList request.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;

class ReloadTeacherClickListener implements View.OnClickListener {

    final TeacherHomePageActivity activity;

    ReloadTeacherClickListener(final TeacherHomePageActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(final View v) {
        activity.loadTeacherInfo(activity.teacherId);
        activity.loadOtmStuList();
    }
}
