/*
 * Background task that deletes one file's record from the download database, looked up by its file
 * id. The fragment posts one task per checked file row when delete is pressed, and it reloads the
 * list later through a delayed message instead of waiting for these tasks.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class DeleteFileInfoTask extends ThreadPoolTask {

    SettingOfflineDownloadingFileFragment fragment;
    DownloadFileInfoBean fileInfo;

    DeleteFileInfoTask(SettingOfflineDownloadingFileFragment fragment, String name,
            DownloadFileInfoBean fileInfo) {
        super(name);
        this.fragment = fragment;
        this.fileInfo = fileInfo;
    }

    @Override
    public void doTask(Object arg) {

        if (fileInfo.getFile_status() != 2) {
            if (fileInfo.getFile_status() == 4) {
            }
        }
        DownloadFileDbHelper helper = new DownloadFileDbHelper();
        helper.deleteScriptFilesInfo(fileInfo.getFile_id());

    }
}
