package cn.teltaren.android.qtapplib.ui.base;

import android.support.v4.app.Fragment;

/**
 * fragment的公共父类
 */
public abstract class QClassBaseFragment extends Fragment {
}
