/*
 * Pool task that stores the presenter's current download record, replacing any earlier row with
 * the same file_id, and logs the finished size read back from the database.
 */
package cn.teltaren.qfd.teaching.playback;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.List;

class SaveInfoTask extends ThreadPoolTask {
    final ScriptPlayPresenter presenter;

    SaveInfoTask(ScriptPlayPresenter presenter, String name) {
        super(name);
        this.presenter = presenter;
    }

    @Override
    public void doTask(Object param) {
        try {
            DownloadFileDbHelper helper = new DownloadFileDbHelper();
            // Deleting first means the insert replaces the row, so repeated saves of one file_id
            // leave a single row from this path.
            helper.deleteData(DownloadFileInfoBean.class, "file_id", presenter.downloadInfo.getFile_id());
            helper.insertData(DownloadFileInfoBean.class, presenter.downloadInfo);
            // The read-back only feeds the debug log; any failure in these steps is printed and
            // swallowed.
            List result = helper.queryData(DownloadFileInfoBean.class, "file_id", presenter.downloadInfo.getFile_id());
            DebugUtils.printLogD("czq", "inset db , FileSize = " + ((DownloadFileInfoBean)result.get(0)).getFinished_size());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
