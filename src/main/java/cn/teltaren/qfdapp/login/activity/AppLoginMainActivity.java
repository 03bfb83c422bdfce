/*
 * Login screen that keeps its fragment, so that activity results can be handed to it.
 */
package cn.teltaren.qfdapp.login.activity;

import android.content.Intent;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.qfdapp.login.fragment.AppLoginMainFragment;

/**
 * 登录主页面
 */
public class AppLoginMainActivity extends AppLoginBaseActivity {
    private AppLoginMainFragment fragment;

    @Override
    protected BaseFragment createFragment() {
        fragment = new AppLoginMainFragment();
        return fragment;
    }

    /** 注册页由本页面启动, 结果交给登录fragment */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is set during super.onCreate through createFragment, so it is present once the
        // activity has been created.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
