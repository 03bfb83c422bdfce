/*
 * Runs the script-file upload steps of ScriptFileUploadService on the handler's thread, choosing
 * the step by message code. Code 100 cancels any running upload, writes a status update when the
 * state has changed, and starts the next file. Code 101 posts the file list. Code -1 shows and
 * reports the empty-database tip. Code 102 cancels the upload and resets the service to idle with
 * currentIndex -1.
 */
package cn.teltaren.android.qtapplib.service;

import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

class ScriptFileUploadHandler extends Handler {
    final ScriptFileUploadService service;

    ScriptFileUploadHandler(ScriptFileUploadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 100) {
            if (service.uploadHandler != null) {
                service.uploadHandler.cancel();
                service.uploadHandler = null;
            }

            // The status write happens only on the first 100 after a state change, because
            // lastState is then set to currentState; later files in the same run don't repeat it.
            if (service.lastState != ScriptFileUploadService.currentState) {
                service.updateUploadVideoTask(service.courseReplyInfo.getCourseId(), 1, 2, 0);
            }
            service.lastState = ScriptFileUploadService.currentState;
            service.uploadNextFile();
        } else if (msg.what == 101) {
            service.postFileList();
        } else if (msg.what == -1) {
            ToastUtils.showShortToast(service.context, service.context.getResources().getString(R.string.uploading_db_null_tip));
            ReportHelper.reportException(new Throwable(service.context.getResources().getString(R.string.uploading_db_null_tip)), ReportHelper.getReportIdVariantB());
        } else if (msg.what == 102) {
            ReportHelper.logDebug("ScriptFileUploadService", "change the upload status to pause");
            if (service.uploadHandler != null) {
                service.uploadHandler.cancel();
                service.uploadHandler = null;
            }
            service.lastState = ScriptFileUploadService.idleState;
            service.currentIndex = -1;
            service.updateUploadVideoTask(service.courseReplyInfo.getCourseId(), 2, 2, 0);
        }
    }
}
