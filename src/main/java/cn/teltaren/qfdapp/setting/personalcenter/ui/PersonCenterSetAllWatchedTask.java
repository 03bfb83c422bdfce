package cn.teltaren.qfdapp.setting.personalcenter.ui;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * Marks all downloaded files watched, then recounts them.
 */
class PersonCenterSetAllWatchedTask extends ThreadPoolTask {

    final SettingPhonePersonCenterFragment fragment;

    PersonCenterSetAllWatchedTask(SettingPhonePersonCenterFragment fragment, String key) {
        super(key);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object object) {
        DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();
        dbHelper.setAllFileToWatched();
        // Must follow the update, so that the recount sees 0 and the red point is cleared.
        fragment.updateDownloadStatus();
    }
}
