/*
 * Shared base for the login screens. A subclass inflates rootView in onCreate, and onCreateView
 * then passes that view to initView, which calls initData, setAdapter and setListener in that
 * order. Subclasses look up their widgets in their own initView before calling super, so all three
 * hooks can use those widgets. Resume, view teardown, clicks and touches all close the soft
 * keyboard, and clicks also pass through a fast double-click check.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;

/**
 * @description :登录界面 base fragment
 */
public abstract class AppLoginBaseFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,BaseFragment.CommonInitMethod {
    /**
     * Must be set by the subclass before onCreateView runs. If it is still null, no initView
     * happens and null is returned as the fragment's view.
     */
    protected View rootView;

    //baseFragment 生命周期
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same root view is reused, so each onCreateView call on this instance runs initView
        // and re-attaches the listeners.
        if(rootView != null){
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void initView(View contentView) {
        // Hook order matters because setListener and initData use widgets that the subclass's
        // initView has already found.
        initData();
        setAdapter();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtil.closeKeyboard(getBaseActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtil.closeKeyboard(getBaseActivity());
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        KeyboardUtil.closeKeyboard(getBaseActivity());
        // This return only leaves this method. Subclasses that call super.onClick still run their
        // own branches after it.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        KeyboardUtil.closeKeyboard(getBaseActivity());
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs
        // after the keyboard closes.
        return false;
    }
}
