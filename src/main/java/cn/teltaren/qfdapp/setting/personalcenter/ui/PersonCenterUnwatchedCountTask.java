package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * Counts unwatched downloaded files on a pool thread.
 */
class PersonCenterUnwatchedCountTask extends ThreadPoolTask {

    final SettingPhonePersonCenterFragment fragment;

    /**
     * 初始化异步任务
     *
     * @param key 标识该任务
     */
    PersonCenterUnwatchedCountTask(SettingPhonePersonCenterFragment fragment, String key) {
        super(key);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object object) {
        DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();
        int num = dbHelper.queryUnWatchedFileCount();
        // what 1 matches the handler's case and MSG_UNWATCHED_COUNT. Posting through the handler
        // keeps view changes off this thread.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = num;
        fragment.messageHandler.sendMessage(msg);
    }
}
