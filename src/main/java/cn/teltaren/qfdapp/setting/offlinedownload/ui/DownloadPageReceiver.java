/*
 * Local broadcast receiver that the fragment registers in onCreate for the change-to-download-page
 * action; each broadcast queries the fragment's subject again, and is skipped while no subject
 * name is set.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class DownloadPageReceiver extends BroadcastReceiver {
    SettingOfflineDownloadingFileFragment fragment;

    DownloadPageReceiver(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(fragment.subjectName)) {
            fragment.loadDownloadFiles(fragment.subjectName);
        }
    }
}
