/*
 * Background query for the fragment's current subject, posted by reloadFiles. It reads subjectName
 * from the fragment when it runs, fetches that subject's records or all records, groups a
 * non-empty result with buildDisplayList and posts it to the fragment's handler as
 * MSG_FILES_LOADED.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.qfdapp.setting.R;

import java.util.List;

class QueryCurrentSubjectFilesTask extends ThreadPoolTask {

    SettingOfflineDownloadingFileFragment fragment;

    QueryCurrentSubjectFilesTask(SettingOfflineDownloadingFileFragment fragment, String name) {
        super(name);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object arg) {
        BundleDbHelper helper = new BundleDbHelper();
        List<DownloadFileInfoBean> fileInfoBeen;
        // The localized all-courses string means no subject filter; subjectName must be non-null
        // here, because unlike QuerySubjectFilesTask this task does not check it first.
        if (!fragment.subjectName.equals(fragment.getString(R.string.course_all))) {
            fileInfoBeen = helper
                    .queryDataNoRole(DownloadFileInfoBean.class,
                            "subject_name", fragment.subjectName);
        } else {
            fileInfoBeen = helper.queryForAllNoRole(DownloadFileInfoBean.class);
        }
        if (fileInfoBeen.size() > 0) {
            fileInfoBeen = fragment.buildDisplayList(fileInfoBeen);
        }

        Message message = Message.obtain();
        message.what = SettingOfflineDownloadingFileFragment.MSG_FILES_LOADED;
        message.obj = fileInfoBeen;

        fragment.handler.sendMessage(message);
    }
}
