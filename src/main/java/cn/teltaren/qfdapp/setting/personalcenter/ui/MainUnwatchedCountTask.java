package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * Counts unwatched downloaded files on a pool thread. It posts the count as what 1 to the main
 * fragment's handler.
 */
class MainUnwatchedCountTask extends ThreadPoolTask {

    final SettingPhoneMainFragment fragment;

    /**
     * 初始化异步任务
     *
     * @param key 标识该任务
     */
    MainUnwatchedCountTask(SettingPhoneMainFragment fragment, String key) {
        super(key);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object object) {
        DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();
        int num = dbHelper.queryUnWatchedFileCount();
        // arg1 carries the count, and the handler shows the icon only when it is above 0.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = num;
        fragment.handler.sendMessage(msg);
    }
}
