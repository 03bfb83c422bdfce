/*
 * Ends the pull-to-refresh animation of the fragment's list on any message it receives, whatever
 * its what code.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Handler;
import android.os.Message;

class RefreshCompleteHandler extends Handler {
    final SettingMyOrder2Fragment fragment;

    RefreshCompleteHandler(SettingMyOrder2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.refreshListView.onRefreshComplete();
    }
}
