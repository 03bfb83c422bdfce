/*
 * Fills the grade picker when the section list arrives. It flattens every section's grades into
 * activity.grades, tags each one with its section's id, then refreshes the adapter.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import cn.teltaren.android.qtapplib.grade.GradePresenter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.ArrayList;
import java.util.List;

class GradeListCallback implements GradePresenter.GradeCallback {
    final SettingPhoneCompleteGradeActivity activity;

    GradeListCallback(SettingPhoneCompleteGradeActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void onFailure(Object obj) {
    }

    @Override 
    public void onSuccess(Object obj) {
        this.activity.sections = (ArrayList) obj;
        for (int i = 0; i < this.activity.sections.size(); i++) {
            List<GradeBean> grades = this.activity.sections.get(i).getGrades();
            for (int j = 0; j < grades.size(); j++) {
                this.activity.grades.add(grades.get(j));
                // The grade just appended is the last element, so it takes the outer section's id.
                // For example, sections with 3 and 2 grades give 5 entries, and the last two are
                // tagged with the second section's id.
                this.activity.grades.get(this.activity.grades.size() - 1).setSectionId(this.activity.sections.get(i).getSectionId());
            }
        }
        this.activity.adapter.notifyDataSetChanged();
    }
}
