/*
 * Opens the teacher's full course list. It reports the tap through reportLink with two empty
 * strings, then starts TeacherCouseListActivity with the teacher id and, as teacherName, the
 * extraText that TeacherInfoCallback fills from the loaded teacher name.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.ui;

import android.content.Intent;
import android.view.View;

class OpenCourseListClickListener implements View.OnClickListener {

    final TeacherHomePageActivity activity;

    OpenCourseListClickListener(final TeacherHomePageActivity owner) {
        activity = owner;
    }

    @Override
    public void onClick(final View v) {
        activity.homePageModel.reportLink("", "");
        Intent intent = new Intent(activity, TeacherCouseListActivity.class);
        intent.putExtra("teacherId", activity.teacherId);
        intent.putExtra("teacherName", activity.extraText);
        activity.startActivity(intent);
    }
}
