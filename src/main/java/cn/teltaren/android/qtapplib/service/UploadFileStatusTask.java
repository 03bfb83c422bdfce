/*
 * Writes one upload-file status to the database on a pool thread through UploadVideoDbHelper,
 * passing the path, status, flag and time through unchanged and logging the helper's return value.
 * Each run builds its own helper.
 */
package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class UploadFileStatusTask extends ThreadPoolTask {
    final ScriptFileUploadService service;
    final String filePath;
    final int status;
    final int flag;
    final long time;

    UploadFileStatusTask(ScriptFileUploadService service, String type, String filePath, int status, int flag, long time) {
        super(type);
        this.service = service;
        this.filePath = filePath;
        this.status = status;
        this.flag = flag;
        this.time = time;
    }

    @Override
    public void doTask(Object param) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        int ret = helper.updateUploadFileStatus(filePath, status, flag, time);
        ReportHelper.logDebug("czq", "updateUploadFileStatus ret = " + ret);
    }

}
