/*
 * Applies, on the handler's thread, every message that drives the download list: status and
 * progress messages from the download service, the list built by the query tasks, and the delayed
 * signal sent after a delete. Each message's Bundle is copied into a fresh record holding only
 * status, sizes, speed and file id, which the adapter matches to its rows. Service progress goes
 * straight to the adapter, while finished downloads and deletes reload the whole list through the
 * fragment.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.DownloadService;

import java.util.List;

class DownloadMessageHandler extends Handler {

    SettingOfflineDownloadingFileFragment fragment;

    DownloadMessageHandler(SettingOfflineDownloadingFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // The record is built before the switch even for messages that carry no Bundle fields; the
        // getters then return the Bundle defaults of 0 or null.
        DownloadFileInfoBean fileInfoBean = new DownloadFileInfoBean();
        fileInfoBean.setFile_status(data.getInt("file_status"));
        fileInfoBean.setFinished_size(data.getLong("finished_size"));
        fileInfoBean.setDownload_speed(data.getLong("download_speed"));
        fileInfoBean.setFile_length(data.getLong("file_length"));
        fileInfoBean.setFile_id(data.getString("file_id"));

        switch (msg.what) {
            case DownloadService.MSG_WAITING:
                fragment.adapter.updateStatus(fileInfoBean);
                break;
            case DownloadService.MSG_PROGRESS:
                fragment.adapter.updateProgress(fileInfoBean);
                break;
            case DownloadService.MSG_COMPLETED:
                fragment.adapter.updateProgress(fileInfoBean);
                break;
            case DownloadService.MSG_FINISHED:
                // A finished download moves a row from one section to the other, so the list is
                // queried and rebuilt instead of patched in place.
                fragment.loadDownloadFiles(fragment.subjectName);
                break;
            case DownloadService.MSG_STARTED:
                fragment.adapter.updateProgress(fileInfoBean);
                break;
            // The flag is set before the reload so updateEmptyView
            // can notify if the delete emptied the page.
            case SettingOfflineDownloadingFileFragment.MSG_DELETE_DONE:
                fragment.needsRefreshNotify = true;
                fragment.loadDownloadFiles(fragment.subjectName);
                fragment.hidenProgessDialog();
                fragment.sendUpdateBroadcast();
                fragment.selectAllBox.setChecked(false);
                break;

            // obj is the list built by a query task, with headers
            // when it is non-empty.
            case SettingOfflineDownloadingFileFragment.MSG_FILES_LOADED:
                fragment.downloadFiles.clear();
                fragment.downloadFiles = (List<DownloadFileInfoBean>) msg.obj;

                fragment.adapter.setFiles(fragment.downloadFiles);
                fragment.updateEmptyView();
                break;
            default:
                break;
        }
    }
}
