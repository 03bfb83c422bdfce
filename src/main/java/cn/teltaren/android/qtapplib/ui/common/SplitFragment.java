/*
 * Provides a FrameLayout with id split_content and manages what it shows through its child
 * fragment manager and back stack. Each added fragment is tagged with its class name, which
 * getFragment looks up. Every add goes on the back stack, so onClosePressed and the back key undo
 * one add at a time.
 */
package cn.teltaren.android.qtapplib.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * pad分屏右侧容器, 转发的fragment在其中显示
 */
public class SplitFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        // The id lets the child transactions below place fragments into this layout.
        layout.setId(R.id.split_content);
        return layout;
    }

    /**
     * isChang为true时换掉分屏中的内容；为false时是当前内容的子页面，盖在其上(当前内容隐藏)，关闭时回到它
     */
    public void addFragment(BaseFragment fragment, boolean isChang) {
        fragment.setSplitFragment(this);
        Fragment current = getChildFragmentManager().findFragmentById(R.id.split_content);
        if (isChang || current == null) {
            // commitAllowingStateLoss lets an add happen after state is saved, at the cost of
            // losing it if the activity is recreated.
            getChildFragmentManager().beginTransaction().replace(R.id.split_content, fragment, fragment.getClass().getName()).addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().hide(current).add(R.id.split_content, fragment, fragment.getClass().getName()).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * 分屏中已有的该类fragment，没有时返回null
     */
    public BaseFragment getFragment(String className) {
        return (BaseFragment) getChildFragmentManager().findFragmentByTag(className);
    }

    public void onClosePressed() {
        getChildFragmentManager().popBackStack();
    }

    /**
     * 分屏显示着且有可关闭的页面时关闭最上层的页面，返回键不再交给界面
     */
    @Override
    public boolean onBackPressed() {
        // If the view is missing or hidden, or the back stack is empty, the back key is left to
        // the activity.
        if (getView() == null || !getView().isShown() || getChildFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        onClosePressed();
        return true;
    }
}
