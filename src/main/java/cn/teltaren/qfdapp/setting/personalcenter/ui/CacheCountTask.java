package cn.teltaren.qfdapp.setting.personalcenter.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.account.PushMessageManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

/**
 * Reads the unread push message count on a pool thread. It hands the count to the fragment's
 * handler as what 0.
 */
class CacheCountTask extends ThreadPoolTask {

    final SettingPhoneMainFragment fragment;

    /**
     * 初始化异步任务
     *
     * @param key 标识该任务
     */
    CacheCountTask(SettingPhoneMainFragment fragment, String key) {
        super(key);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object object) {
        int num = PushMessageManager.getInstance().getUnReadCount();
        Message msg = new Message();
        msg.arg1 = num;
        msg.what = 0;
        // Views are not touched here, and the handler applies the count.
        fragment.handler.sendMessage(msg);
    }
}
