/*
 * Runs the query for loadDownloadFiles, which onResume, both receivers and the message handler
 * call; the subject is fixed when the task is created. A non-empty result is grouped under headers
 * before posting, and an empty one is posted unchanged so the page shows its empty view.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.qfdapp.setting.R;

import java.util.List;

/**
 * Loads one subject's files and posts them as MSG_FILES_LOADED to the fragment's handler.
 */
class QuerySubjectFilesTask extends ThreadPoolTask {

    SettingOfflineDownloadingFileFragment fragment;
    String subjectName;

    QuerySubjectFilesTask(SettingOfflineDownloadingFileFragment fragment, String name,
            String subjectName) {
        super(name);
        this.fragment = fragment;
        this.subjectName = subjectName;
    }

    @Override
    public void doTask(Object arg) {
        BundleDbHelper helper = new BundleDbHelper();
        List<DownloadFileInfoBean> fileInfoBeen;
        // With no subject or no context nothing is posted, and the list on screen keeps its
        // previous contents.
        if (subjectName != null && fragment.context != null) {
            if (!subjectName.equals(fragment.context.getString(R.string.course_all))) {
                fileInfoBeen = helper
                        .queryDataNoRole(DownloadFileInfoBean.class,
                                "subject_name",
                                subjectName);
            } else {
                fileInfoBeen = helper.queryForAllNoRole(DownloadFileInfoBean.class);
            }

            // buildDisplayList runs only for non-empty results, so an empty result leaves
            // headerCount at its last value.
            if (fileInfoBeen != null && fileInfoBeen.size() > 0) {
                fileInfoBeen = fragment.buildDisplayList(fileInfoBeen);
            }

            Message message = Message.obtain();
            message.what = SettingOfflineDownloadingFileFragment.MSG_FILES_LOADED;
            message.obj = fileInfoBeen;

            fragment.handler.sendMessage(message);
        }

    }
}
