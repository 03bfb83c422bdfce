/*
 * Handles a reload tap on the course list screen by setting the activity's refreshMode to 1 and
 * then calling loadSketches.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final TeacherCouseListActivity activity;

    ReloadClickListener(final TeacherCouseListActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(final View v) {
        activity.refreshMode = 1;
        activity.loadSketches();
    }
}
