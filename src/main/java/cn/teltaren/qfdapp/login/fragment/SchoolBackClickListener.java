/*
 * Records the tapped school, with its area and province codes and names, in the shared
 * registration info, then leaves through the activity's back handling; the step-two registration
 * screen reads the school name from that same singleton when it resumes.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

/**
 * 被选中的学校点击后的处理
 */
class SchoolBackClickListener implements View.OnClickListener {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment.SchoolAdapter outer;

    /**
     * 被选中的学校
     */
    final SchoolBean school;

    SchoolBackClickListener(AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment.SchoolAdapter schoolAdapter, SchoolBean school) {
        this.outer = schoolAdapter;
        this.school = school;
    }

    @Override
    public void onClick(View view) {
        KeyboardUtil.closeKeyboard(outer.fragment.getBaseActivity());
        // A tap that BtnClickUtils reports as a fast repeat stops here, before anything is stored.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        UserRegisterInfo instance = UserRegisterInfo.getInstance();
        instance.setRegisterSchoolCode(school.getSchoolCode());
        instance.setRegisterSchoolName(school.getSchoolName());
        instance.setRegisterAreaCode(school.getAreaCode());
        instance.setRegisterAreaName(school.getAreaName());
        instance.setRegisterProvinceCode(school.getProvinceCode());
        instance.setRegisterProvinceName(school.getProvinceName());
        // Goes back through the activity rather than finishing it, which is what
        // SchoolSelectClickListener does instead.
        outer.fragment.getBaseActivity().onBackPressed();
    }
}
