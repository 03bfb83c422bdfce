package cn.teltaren.qfdapp.setting.personalcenter.ui;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * Marks every downloaded file as watched.
 */
class MainSetAllWatchedTask extends ThreadPoolTask {

    final SettingPhoneMainFragment fragment;

    MainSetAllWatchedTask(SettingPhoneMainFragment fragment, String key) {
        super(key);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object object) {
        DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();
        // Only the database changes here. No count message is posted from this task.
        dbHelper.setAllFileToWatched();
    }
}
