/*
 * Base for the login and register screens: onCreate puts the subclass's first fragment into the
 * container, and replaceFragment swaps later steps in.
 */
package cn.teltaren.qfdapp.login.activity;

import android.os.Bundle;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.R;

/**
 * 登录注册页面的基类: 显示第一个fragment, 并可替换为下一步
 */
public abstract class AppLoginBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login_base_activity);
        // Not put on the back stack, so pressing back on the first step leaves the activity.
        replaceFragment(createFragment(), false);
    }

    /** 第一个显示的fragment */
    protected abstract BaseFragment createFragment();

    public void replaceFragment(BaseFragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            // With the back stack, back returns to the replaced step; state loss is allowed, so a
            // swap after state saving does not throw.
            getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.login_fragment_container, fragment).commitAllowingStateLoss();
        }
    }
}
