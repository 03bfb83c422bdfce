/*
 * Loads the grade list through GradePresenter, shows it in the bind fragment, and when the user
 * picks a grade, stores its code and name and submits them as a profile change. The activity is
 * both the view and the callback handed to the presenter, so the grades and the chosen values all
 * pass through its fields.
 */
package cn.teltaren.qfdapp.login.activity;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.grade.GradePresenter;
import cn.teltaren.android.qtapplib.grade.GradeView;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.fragment.AppLoginBindSectionDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次登录绑定年级: 点选年级即保存到用户资料, 然后进入主界面
 */
public class AppLoginBindSectionDataActivity extends AppLoginBaseActivity implements GradeView, GradePresenter.GradeCallback {

    private AppLoginBindSectionDataFragment fragment;
    private GradePresenter presenter = new GradePresenter(this);
    private String gradeCode;
    private String gradeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls createFragment, which sets fragment before the request starts, so
        // onSuccess has a fragment to fill.
        super.onCreate(savedInstanceState);
        presenter.requestGrades(this, this, this);
    }

    @Override
    protected BaseFragment createFragment() {
        return fragment = new AppLoginBindSectionDataFragment();
    }

    @Override
    public void onSuccess(Object result) {
        List<GradeBean> grades = new ArrayList<>();
        // Flattens all sections into one grade list, keeping their order; e.g. sections [g1, g2]
        // and [g3] give [g1, g2, g3].
        for (SectionMixBean section : (List<SectionMixBean>) result) {
            grades.addAll(section.getGrades());
        }
        fragment.bindSections(grades);
    }

    /**
     * On failure the fragment is never bound, so no grades show.
     */
    @Override
    public void onFailure(Object result) {
    }

    public void selectGradeId(String gradeId) {
        setGradeCode(gradeId);
    }

    /**
     * Submits right away, so selectGradeId has to come first, or the previous code is sent with
     * the new name.
     */
    public void selectGradeName(String gradeName) {
        setGradeName(gradeName);
        submitProfile(this);
    }

    @Override
    public void submitProfile(BaseActivity activity) {
        activity.showProgessDialog(R.string.common_note, R.string.common_loading);
        presenter.changeProfile2(activity);
    }

    @Override
    public String getGradeCode() {
        return gradeCode;
    }

    @Override
    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    @Override
    public String getGradeName() {
        return gradeName;
    }

    @Override
    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
