/*
 * Resets the fragment's paging to the first page with time cursor 0, then requests 20 orders
 * again.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final SettingMyOrder2Fragment fragment;

    ReloadClickListener(SettingMyOrder2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.pageNo = 1;
        fragment.lastDate = 0;
        fragment.requestOrders(fragment.pageNo, 20, 0);
    }
}
