/*
 * Task that writes one download-file record into the manager's local store when run; it reports
 * nothing back and does not touch the remote source.
 */
package cn.teltaren.android.qtapplib.model.manager;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class DownloadInfoSaveTask extends ThreadPoolTask {
    final DownloadFileInfoBean bean;
    final CourseModelManager manager;

    DownloadInfoSaveTask(CourseModelManager manager, String type, DownloadFileInfoBean bean) {
        super(type);
        this.manager = manager;
        this.bean = bean;
    }

    @Override
    public void doTask(Object arg) {
        manager.cache.insertDownloadFileInfo(bean);
    }
}
