/*
 * Pool task that deletes the stored download record matching the presenter's current file_id, then
 * sends the download-refresh broadcast. The task parameter is not used.
 */
package cn.teltaren.qfd.teaching.playback;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;

class DeleteInfoTask extends ThreadPoolTask {
    final ScriptPlayPresenter presenter;

    DeleteInfoTask(ScriptPlayPresenter presenter, String name) {
        super(name);
        this.presenter = presenter;
    }

    @Override
    public void doTask(Object param) {
        // Any failure is printed and swallowed; if the delete throws, the broadcast is skipped as
        // well.
        try {
            DownloadFileDbHelper helper = new DownloadFileDbHelper();
            helper.deleteData(DownloadFileInfoBean.class, "file_id", presenter.downloadInfo.getFile_id());
            BroadCastUtil.sendRereshDownLoadBroadCast();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
