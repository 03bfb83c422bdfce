/*
 * Records the tapped school, with its area and province codes and names, in the shared
 * registration info and then finishes the host activity, ending the school choice; the step-two
 * screen reads the school name from that singleton in onResume.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.view.View;

import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

/**
 * 选中学校后的处理
 */
class SchoolSelectClickListener implements View.OnClickListener {

    /**
     * 外部类对象
     */
    final AppLoginRegisterStepTwoChooseSchoolFragment.SchoolAdapter outer;

    /**
     * 被选中的学校
     */
    final SchoolBean school;

    SchoolSelectClickListener(AppLoginRegisterStepTwoChooseSchoolFragment.SchoolAdapter outer, SchoolBean school) {
        this.outer = outer;
        this.school = school;
    }

    @Override
    public void onClick(View view) {
        KeyboardUtil.closeKeyboard(outer.fragment.getBaseActivity());
        // A tap that BtnClickUtils reports as a fast repeat stops here, after the keyboard has
        // been closed.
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
        outer.fragment.getBaseActivity().finish();
    }
}
