/*
 * Broadcast callback for the given action. Each time it receives a broadcast, it shows a long
 * warning toast if the device is on a mobile network. The unRegisterAfterReceived flag is handed
 * to the base class unchanged.
 */
package cn.teltaren.android.qtapplib.player;

import android.content.Context;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.broadcast.BroadcastCallback;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

class MobileWarningReceiver extends BroadcastCallback {
    final PlayerActivity activity;

    MobileWarningReceiver(PlayerActivity activity, String action, boolean unRegisterAfterReceived) {
        super(action, unRegisterAfterReceived);

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context) {
            if (DeviceUtils.isMobileNetwork(context)) {
                ToastUtils.toastLong(context, R.string.player_mobile_warning);
            }
    }
}
