/*
 * Shows the step-three fragment, where the password is set, in the shared login container.
 */
package cn.teltaren.qfdapp.login.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepThreeFragment;

/**
 * 注册第三步: 设置密码
 */
public class AppLoginRegisterStepThreeActivity extends AppLoginBaseActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AppLoginRegisterStepThreeFragment();
    }
}
