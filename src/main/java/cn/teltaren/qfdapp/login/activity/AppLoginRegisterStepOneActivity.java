/*
 * Opens student registration at the step-one fragment, using the base class's container and
 * back-stack handling.
 */
package cn.teltaren.qfdapp.login.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepOneFragment;

/**
 * 学生注册
 */
public class AppLoginRegisterStepOneActivity extends AppLoginBaseActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AppLoginRegisterStepOneFragment();
    }
}
