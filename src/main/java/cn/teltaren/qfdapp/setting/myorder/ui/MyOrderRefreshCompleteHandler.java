/*
 * Ends the fragment's pull-to-refresh animation for any message it receives, whatever its what
 * value, so a pull that starts no request still finishes.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.os.Handler;
import android.os.Message;

class MyOrderRefreshCompleteHandler extends Handler{

    private final SettingMyOrderFragment fragment;

    MyOrderRefreshCompleteHandler(SettingMyOrderFragment fragment) {
    	this.fragment = fragment;
    }
      @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      fragment.refreshListView.onRefreshComplete();
    }
}
