/*
 * Reloads the fragment on a download-page stat broadcast unless the sender's subject matches this
 * page's. The sender's subject comes from the subject_name extra, which sendUpdateBroadcast sets
 * to its own subject.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SubjectChangeReceiver extends BroadcastReceiver {

    SettingOfflineDownloadingFileFragment fragment;

    SubjectChangeReceiver(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getStringExtra("subject_name").equals(fragment.subjectName)) {
            fragment.loadDownloadFiles(fragment.subjectName);
        }
    }

}
