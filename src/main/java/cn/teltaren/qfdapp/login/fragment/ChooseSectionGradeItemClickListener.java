/*
 * Handles a tap on a grade row by taking the grade at the tapped position from the fragment's
 * grades list, storing its id and name in the shared register info, then leaving the screen
 * through back navigation.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;

/**
 * AppLoginRegisterStepTwoChooseSectionFragment中点击选中年级
 */

class ChooseSectionGradeItemClickListener implements AdapterView.OnItemClickListener {

    final AppLoginRegisterStepTwoChooseSectionFragment fragment;

    ChooseSectionGradeItemClickListener(AppLoginRegisterStepTwoChooseSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
        // location must be a valid index into fragment.grades, which is read twice here.
        fragment.selectedSection = String.valueOf(fragment.grades.get(location).getId());
        UserRegisterInfo.getInstance().setRegisterGradeId(fragment.selectedSection);
        UserRegisterInfo.getInstance().setRegisterGradeName(fragment.grades.get(location).getName());
        fragment.getBaseActivity().onBackPressed();
    }
}
