package cn.teltaren.android.qtapplib.ui.common;

import android.os.Bundle;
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
        layout.setId(R.id.split_content);
        return layout;
    }

    public void addFragment(BaseFragment fragment, boolean isChang) {
        fragment.setSplitFragment(this);
        if (isChang) {
            getChildFragmentManager().beginTransaction().replace(R.id.split_content, fragment, fragment.getClass().getName()).addToBackStack(null).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.split_content, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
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
}
