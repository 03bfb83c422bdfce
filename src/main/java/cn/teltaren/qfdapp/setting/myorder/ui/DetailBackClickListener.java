/*
 * Forwards every click on its view to the detail activity's cancelOrder2 method, whichever view
 * was clicked.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.view.View;

class DetailBackClickListener implements View.OnClickListener {
    final SettingMyOrderDetailActivity activity;

    DetailBackClickListener(SettingMyOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.cancelOrder2();
    }
}
