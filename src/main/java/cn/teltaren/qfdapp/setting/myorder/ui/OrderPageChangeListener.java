/*
 * Refreshes the newly selected fragment when the order pager changes page. The scroll progress and
 * scroll state callbacks do nothing.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.support.v4.view.ViewPager;

class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
    final SettingMyOrder2Activity activity;

    OrderPageChangeListener(SettingMyOrder2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // OrderFragmentFactory creates fragments on demand, so a page that has not been built yet
        // has a null slot and is skipped.
        SettingMyOrder2Fragment selectedFragment = activity.fragments[position];
        if (selectedFragment != null) {
            selectedFragment.refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
