/*
 * Runs in the background and forwards the object it is given to the settings handler under
 * REQUEST_CODE_TWO, so the size label is updated on the handler's thread, not the pool thread.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class CacheSizeTask extends ThreadPoolTask {
    final SettingPhoneConfigActivity hostActivity;

    CacheSizeTask(SettingPhoneConfigActivity activity, String taskName) {
        super(taskName);
        this.hostActivity = activity;
    }

    @Override
    public void doTask(Object obj) {
        Message message = new Message();
        message.what = SettingPhoneConfigActivity.REQUEST_CODE_TWO;
        message.obj = obj;
        hostActivity.handler.sendMessage(message);
    }
}
