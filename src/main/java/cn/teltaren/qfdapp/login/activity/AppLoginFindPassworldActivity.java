/*
 * Find-password flow starting at the first step fragment; back first unwinds the steps, then
 * leaves.
 */
package cn.teltaren.qfdapp.login.activity;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginFindPassworldStepOneFragment;

/**
 * 找回密码: 第一步验证手机, 第二步设置新密码
 */
public class AppLoginFindPassworldActivity extends AppLoginBaseActivity {

    @Override
    protected BaseFragment createFragment() {
        return new AppLoginFindPassworldStepOneFragment();
    }

    /** 第二步的返回键会再调用本方法, 所以有下一步时直接退回上一步 */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when no step is stacked, and only then does the
        // activity close.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
