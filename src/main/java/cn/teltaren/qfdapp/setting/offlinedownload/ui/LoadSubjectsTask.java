/*
 * Queries every subject name from the download database as a pool task and passes the list to the
 * activity's handler as a WHAT_SUCCESS_QUERY_SUBJECTS message, so the views are updated by that
 * handler rather than here.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

import java.util.List;

class LoadSubjectsTask extends ThreadPoolTask {

    static final int WHAT_SUCCESS_QUERY_SUBJECTS = 1;
    /**
     * Not sent by this task; SubjectsHandler answers it by leaving edit mode and reloading the
     * subjects.
     */
    static final int WHAT_EDIT_CHANGED = 2;

    final SettingStudentOfflineDownloadActivity activity;

    LoadSubjectsTask(SettingStudentOfflineDownloadActivity activity, String tag) {
        super(tag);
        this.activity = activity;
    }

    @Override
    public void doTask(Object bean) {
        DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();
        List<String> filters = dbHelper.queryAllSubjects();
        Message msg = Message.obtain();
        msg.what = WHAT_SUCCESS_QUERY_SUBJECTS;
        msg.obj = filters;
        activity.handler.sendMessage(msg);
    }
}
