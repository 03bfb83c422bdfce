/*
 * Receives block-upload events for one script file and drives ScriptFileUploadService's
 * file-by-file loop. Each success stores the returned URL in the current scriptFiles entry, adds
 * the file's size to the running lastTime total and reports overall progress. It then advances
 * currentIndex and posts message 100 to upload the next file, or 101 to post the list. An error
 * also advances currentIndex and posts 100 with no URL, so the run moves on to the next file, and
 * then notifies callbacks with code 3.
 */
package cn.teltaren.android.qtapplib.service;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;

import java.text.DecimalFormat;

class ScriptUploadCallback implements IUploadCallBack {
    final ScriptFileUploadService service;
    final CourseReplayInfoBean bean;

    ScriptUploadCallback(ScriptFileUploadService service, CourseReplayInfoBean bean) {
        this.service = service;
        this.bean = bean;
    }

    @Override
    public void onSuccee(JinShanYunUploadResponse.FileEntity fileEntity) {
        try {
            // currentIndex must point inside a non-empty scriptFiles; otherwise the event is
            // ignored and no message is posted, so the loop does not advance.
            if (fileEntity != null && service.scriptFiles != null && !service.scriptFiles.isEmpty() && service.currentIndex < service.scriptFiles.size() && service.currentIndex >= 0) {
                CourseReplayInfoBean bean = service.scriptFiles.get(service.currentIndex);
                if (bean != null) {
                    // lastTime accumulates the bytes already uploaded across this course's files;
                    // the progress below divides it by the course total.
                    service.lastTime += bean.getSize();
                    service.scriptFiles.get(service.currentIndex).setUrl(fileEntity.getFileUrl());
                    DebugUtils.d("czq2", "set up url in bean: index  = " + service.currentIndex + " url = " + service.scriptFiles.get(service.currentIndex).getUrl());

                    try {
                        // A zero course total skips the progress report to avoid dividing by zero;
                        // a format or parse failure below is caught and only printed.
                        if (service.courseReplyInfo.getFilesize() != 0) {
                            double curSize = 0;
                            // Gives a percent of the course total: 3000 of 12000 bytes uploaded
                            // gives 25 by long division, formatted as "25.00" and reported as
                            // 25.0.
                            curSize = Double.valueOf(new DecimalFormat("#.00").format(service.lastTime * 100L / service.courseReplyInfo.getFilesize()));
                            service.notifyCallbacks(2, null, null, curSize, 0);
                            DebugUtils.printLogD("ScriptFileUploadService", "notifyUI UPLOAD_PROGESS curSize= " + curSize);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                service.currentIndex++;
                if (service.currentIndex > service.scriptFiles.size()) {
                    Message msg = new Message();
                    msg.what = 101;
                    service.handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = fileEntity.getFileUrl();
                    service.handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(double percent, double uploadSpeed) {
        DebugUtils.d("ScriptFileUploadService", "onProgress: percent = " + percent + " uploadSpeed = " + uploadSpeed);

        // When the static ready flag is set, the current upload is cancelled and the service is
        // asked to stop, but the size work below still runs.
        if (ScriptFileUploadService.ready) {
            if (service.uploadHandler != null) {
                service.uploadHandler.cancel();
                service.uploadHandler = null;
            }
            service.stopSelf();
        }
        // The unit suffix is stripped from the formatted size and the number is scaled by percent,
        // so "1.50MB" becomes "1.50" and gives 0.6 at 40 percent. A string that doesn't parse is
        // ignored.
        String fileSize = FileUtil.formatFileSize(bean.getSize());
        double downLoadFileSize = bean.getSize();
        if (fileSize != null && fileSize.length() > 0) {
            if (fileSize.endsWith("GB")) {
                fileSize = fileSize.substring(0, fileSize.length() - "GB".length());
            }
            if (fileSize.endsWith("MB")) {
                fileSize = fileSize.substring(0, fileSize.length() - "MB".length());
            }
            if (fileSize.endsWith("KB")) {
                fileSize = fileSize.substring(0, fileSize.length() - "KB".length());
            }
            if (fileSize.endsWith("B")) {
                fileSize = fileSize.substring(0, fileSize.length() - "B".length());
            }
            try {
                double size = Double.valueOf(fileSize);
                downLoadFileSize = Double.valueOf(new DecimalFormat("#.00").format(size * percent / 100));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onError(UploadErrorType uploadErrorType) {
        DebugUtils.d("czq2", "onerror===" + uploadErrorType + " ,bean[" + service.currentIndex + "] url= " + bean.getUrl());
        ReportHelper.logError("ScriptFileUploadService", "onerror===" + uploadErrorType + " ,bean[" + service.currentIndex + "] url= " + bean.getUrl());
        ReportHelper.reportException(new Throwable("upload file err: upload err type = " + uploadErrorType), ReportHelper.getReportIdVariantB());
        service.currentIndex++;
        Message msg = new Message();
        msg.what = 100;
        msg.obj = null;
        service.handler.sendMessage(msg);
        service.notifyCallbacks(3, uploadErrorType, null, 0, 0);
    }
}
