/*
 * Shows the school chooser fragment, which searches by name or walks province then city, in the
 * shared login container.
 */
package cn.teltaren.qfdapp.login.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment;

/**
 * 选择学校: 按名称搜索, 或 省 -> 市 -> 学校; 结果写入UserRegisterInfo
 */
public class AppLoginRegisterStepTwoChooseSchoolActivity extends AppLoginBaseActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AppLoginRegisterStepTwoChooseSchoolOrProvinceFragment();
    }
}
