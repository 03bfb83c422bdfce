/*
 * Keeps the fragment's binding state for the download service; the messenger and flag set here are
 * what the fragment's send methods check before messaging the service.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class DownloadServiceConnection implements ServiceConnection {

    SettingOfflineDownloadingFileFragment fragment;

    DownloadServiceConnection(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.serviceMessenger = new Messenger(service);
        fragment.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Both are cleared together, so later sends are skipped by the serviceBound check.
        fragment.serviceMessenger = null;
        fragment.serviceBound = false;
    }


}
