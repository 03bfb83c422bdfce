/*
 * Handles the server's answer after the list of uploaded script files has been posted. When the
 * reply carries business data, it marks the record finished, moves the local script files to a
 * sibling path ending in "_old" and notifies callbacks with code 1. It then clears the service's
 * course and file list and calls updateUploadTask. On a code error it returns the service to idle,
 * writes a status update and notifies callbacks with code 3 and SYNC_FAILE.
 */
package cn.teltaren.android.qtapplib.service;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.BaseCallBack;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;

import java.io.File;

import retrofit.Retrofit;

class ScriptListUploadCallBack extends BaseCallBack<ResponseT<BaseResp>> {
    final ScriptFileUploadService service;
    final String scriptName;

    ScriptListUploadCallBack(ScriptFileUploadService service, Context context, String scriptName) {
        super(context);
        this.service = service;
        this.scriptName = scriptName;
    }

    @Override
    public void onSucceed(ResponseT<BaseResp> result, Retrofit retrofit) {
        BaseResp resp = result.getBizData();
        // A reply whose business data is null changes nothing, leaving the service's state as it
        // was.
        if (resp != null) {
            service.updateUploadVideoTask(scriptName, 3, 3, System.currentTimeMillis());
            String scriptPath = FileUtil.getScriptFilePath(scriptName);
            File oldFile = new File(scriptPath);
            File newfile = new File(scriptPath+"_old");
            FileUtil.checkAndMakeDir(scriptPath+"_old");
            FileUtil.moveFilesTo(oldFile, newfile);
            // Setting currentIndex to -1 together with idleState leaves the service with no file
            // in progress, the same reset that message 102 performs.
            service.currentIndex = -1;
            service.notifyCallbacks(1, null, null, 0, 0);
            DebugUtils.d("czq2", "notifyUI UPLOAD_SUCCESS");
            service.lastState = ScriptFileUploadService.idleState;
            service.courseReplyInfo = null;
            service.scriptFiles.clear();
            service.updateUploadTask();
        }
    }

    @Override
    public void onCodeError(String resultCode, String resultInfo) {
        super.onCodeError(resultCode, resultInfo);
        service.lastState = ScriptFileUploadService.idleState;
        service.updateUploadVideoTask(service.courseReplyInfo.getCourseId(), 2, 2, 0);
        service.notifyCallbacks(3, UploadErrorType.SYNC_FAILE, null, 0, 0);
        ReportHelper.reportException(new Throwable("上传文件列表到服务器失败"), ReportHelper.getReportIdVariantB());
    }
}
