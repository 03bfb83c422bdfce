/*
 * Hands the row index carried in each message's arg1 to OrderAdapter.refreshStatus, running on the
 * looper the handler was created on.
 */
package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.os.Handler;
import android.os.Message;

class PositionHandler extends Handler {
    final OrderAdapter adapter;
    PositionHandler(OrderAdapter adapter){
         this.adapter=adapter;
     }
    @Override
    public void handleMessage(Message msg) {
        adapter.refreshStatus(msg.arg1);
    }
}
