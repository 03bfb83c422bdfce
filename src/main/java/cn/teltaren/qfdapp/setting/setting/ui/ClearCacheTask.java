/*
 * Runs in the background and deletes a fixed set of eight directories: media, images, temp files,
 * crash logs, downloads, saved images and audio. It then signals REQUEST_CODE_ONE so the handler
 * can reset the size label.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

class ClearCacheTask extends ThreadPoolTask {
    final SettingPhoneConfigActivity hostActivity;

    ClearCacheTask(SettingPhoneConfigActivity activity, String taskName) {
        super(taskName);
        this.hostActivity = activity;
    }

    @Override
    public void doTask(Object obj) {
        FileUtil.deleteDir(FileUtil.getAccountCacheCompleteMediaDir());
        FileUtil.deleteDir(FileUtil.getCacheImageDir());
        FileUtil.deleteDir(FileUtil.getAccountCacheImageDir());
        FileUtil.deleteDir(FileUtil.getAppTempDir());
        FileUtil.deleteDir(FileUtil.getAppCrashLogDir());
        FileUtil.deleteDir(FileUtil.getAppDownloadDir());
        FileUtil.deleteDir(FileUtil.getAppImageSaveDir());
        FileUtil.deleteDir(FileUtil.getAccountCacheAudioDir());
        // The message is sent only after all eight delete calls have returned, so the zero label
        // appears only once deletion has finished.
        hostActivity.handler.sendEmptyMessage(SettingPhoneConfigActivity.REQUEST_CODE_ONE);
    }
}
