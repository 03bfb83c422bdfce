/*
 * Binding callback for the service. On connect, it wraps the binder in a Messenger, stores it and
 * sets serviceBound, and only then calls requestServiceStatus(). On disconnect, it clears the
 * messenger and sets the flag to false.
 */
package cn.teltaren.android.qtapplib.player;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class PlayerServiceConnection implements ServiceConnection{
    final PlayerActivity activity;

    PlayerServiceConnection(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.serviceMessenger = new Messenger(service);
        activity.serviceBound = true;
        activity.requestServiceStatus();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceMessenger = null;
        activity.serviceBound = false;
    }
}
