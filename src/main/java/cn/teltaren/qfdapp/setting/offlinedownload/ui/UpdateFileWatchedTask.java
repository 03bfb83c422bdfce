/*
 * Writes one file's watched flag to the download database when the pool runs the task. The file id
 * and flag are fixed at construction, and the bean argument of doTask is ignored.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class UpdateFileWatchedTask extends ThreadPoolTask {

    final SettingOfflineDownloadingFileFragment fragment;
    final String fileId;
    final boolean watched;

    UpdateFileWatchedTask(SettingOfflineDownloadingFileFragment fragment, String tag, String fileId, boolean watched) {
        super(tag);
        this.fragment = fragment;
        this.fileId = fileId;
        this.watched = watched;
    }

    @Override
    public void doTask(Object bean) {
        DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();
        dbHelper.updateFileToWatched(fileId, watched);
    }
}
