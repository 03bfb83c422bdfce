/*
 * Handles a tap on a followed teacher's course link: it reports the teacher id and name through
 * the adapter's HomePageModel, then starts TeacherCouseListActivity with both as extras.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers.adapter;

import android.content.Intent;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.TeacherCouseListActivity;

class FocusTeacherClickListener implements View.OnClickListener {
    FocusTeacherClickListener(FocusTeacherAdapter adapter, FocusTeacherBean teacher) {
        this.adapter = adapter;
        this.teacher = teacher;
    }

    final FocusTeacherAdapter adapter;
    final FocusTeacherBean teacher;

    @Override
    public void onClick(View v) {
        adapter.homePageModel.reportBanner(teacher.getTeaId(), teacher.getTeaName());

        Intent intent = new Intent(adapter.context5, TeacherCouseListActivity.class);
        // The keys teacherId and teacherName must match those read in
        // TeacherCouseListActivity.onCreate, which builds its title from the name.
        intent.putExtra("teacherId", teacher.getTeaId());
        intent.putExtra("teacherName", teacher.getTeaName());
        adapter.context5.startActivity(intent);
    }
}
