/*
 * Flattens the loaded sections into the fragment's grade list, tagging each grade with the id of
 * the section it came from, then refreshes the section adapter.
 */
package cn.teltaren.qfdapp.login.fragment;

import cn.teltaren.android.qtapplib.grade.GradePresenter;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级数据加载回调
 */
class SectionLoadCallback implements GradePresenter.GradeCallback {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSectionFragment fragment;

    SectionLoadCallback(AppLoginRegisterStepTwoChooseSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        // data must be an ArrayList of SectionMixBean, or the cast fails.
        fragment.sectionMixes = (ArrayList<SectionMixBean>) data;
        // Grades are appended after any already in the list; two sections with 3 and 2 grades add
        // 5 entries, the first 3 tagged with the first section's id.
        for (int j = 0; j < fragment.sectionMixes.size(); j++) {
            List<GradeBean> grades = fragment.sectionMixes.get(j).getGrades();
            for (int k = 0; k < grades.size(); k++) {
                fragment.grades.add(grades.get(k));
                fragment.grades.get(fragment.grades.size() - 1).setSectionId(fragment.sectionMixes.get(j).getSectionId());
            }
        }
        fragment.sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object data) {

    }
}
