/*
 * Shows the step-two fragment for name, grade and school in the shared login container.
 */
package cn.teltaren.qfdapp.login.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepTwoFragment;

/**
 * 注册第二步: 姓名、年级和学校
 */
public class AppLoginRegisterStepTwoActivity extends AppLoginBaseActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AppLoginRegisterStepTwoFragment();
    }
}
