/*
 * Supplies tab fragments to the order tab adapter. Each one is created on first request and cached
 * in the activity's fragments array, so later calls return the same instance.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.support.v4.app.Fragment;

import cn.teltaren.qfdapp.setting.myorder.adapter.OrderTabAdapter;

class OrderFragmentFactory implements OrderTabAdapter.FragmentProvider {
    final SettingMyOrder2Activity activity;

    OrderFragmentFactory(SettingMyOrder2Activity activity) {
        this.activity = activity;
    }

    @Override
    public Fragment getFragment(int position) {
        // The order type is read from the tab map under typeKey and cast to int. The position must
        // be valid for both fragments and tabData.
        if (activity.fragments[position] == null) {
            activity.fragments[position] = SettingMyOrder2Fragment.newInstance((int) activity.tabData.get(position).get(activity.typeKey), activity.handler);
        }
        return activity.fragments[position];
    }
}
