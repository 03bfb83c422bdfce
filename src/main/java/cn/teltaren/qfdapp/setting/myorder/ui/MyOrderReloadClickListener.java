/*
 * Reloads the order list from the start when clicked: pull type 1 with lastOrderTime reset to 0,
 * requesting 20 orders.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.view.View;

class MyOrderReloadClickListener implements View.OnClickListener {

    private final SettingMyOrderFragment fragment;

    MyOrderReloadClickListener(SettingMyOrderFragment fragment) {
    	this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
		fragment.pullType = 1;
		fragment.lastOrderTime = 0;
		fragment.loadOrders(fragment.pullType, 20, 0);
	
    }
}
