/*
 * Receives block-upload events for one video of VideoUploadService. On success it moves the local
 * file into the account's completed-media folder and records the finished upload with the
 * response's URL and id. It then sends the video info, removes the head of the service's list and
 * starts the next queued video. Progress events update the bean's percent and uploaded-size
 * estimate and save it through the service. When the static ready flag is set, they first save the
 * bean, cancel the upload and stop the service. Errors are only logged.
 */
package cn.teltaren.android.qtapplib.service;

import android.util.Log;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class VideoUploadCallback implements IUploadCallBack {
    final VideoUploadService service;
    final CourseReplyInfoList bean;

    VideoUploadCallback(VideoUploadService service, CourseReplyInfoList bean) {
        this.service = service;
        this.bean = bean;
    }

    @Override
    public void onSuccee(JinShanYunUploadResponse.FileEntity fileEntity) {
        DebugUtils.printLogD("[app]", "上传成功了");
        // A null file entity ends the method with no database update and no next upload, so the
        // queue does not move past this video.
        if (fileEntity != null) {
            try {
                String newPath = FileUtil.getAccountCacheCompleteMediaDir();
                FileUtil.checkAndMakeDir(newPath);
                File oldFile = new File(bean.getFilepath());
                DebugUtils.d("[app]","=====upload======oldFilePath="+bean.getFilepath()+",fileName="+oldFile.getName());
                File newFile= new File(newPath);
                DebugUtils.d("[app]","=====upload======newFilePath="+newFile.getAbsolutePath()+",fileName="+newFile.getName());
                FileUtil.moveFileTo(oldFile, newFile);
                // newPath is formed by appending the file name directly to the folder string; no
                // separator is added here.
                newPath+=oldFile.getName();
                DebugUtils.d("[app]","=====upload======newFilePath="+newPath);
                FileUtil.deleteFile(bean.getFilepath());
                service.updateFinishedUploadVideoTask(bean.getBaseBeanId(), newPath, fileEntity.getFileUrl(),
                        fileEntity.getId(), 3, 3, 1, System.currentTimeMillis());

                service.uploadVideoInfo2(bean, fileEntity, 2);

                // list.get(0) is taken to be this bean; removing index 0 assumes uploads
                // run in list order.
                if (service.list != null && service.list.size() > 0) {
                    // Drops this video's entry from sizes once it has finished.
                    service.sizes.remove(Integer.valueOf(bean.getBaseBeanId()));
                    service.list.remove(0);
                    if (service.list != null && service.list.size() > 0 && service.list.get(0) != null) {
                        // Any upload handler still held is cancelled before the next start, so the
                        // field only ever refers to the current upload.
                        if (service.uploadHandler != null) {
                            service.uploadHandler.cancel();
                            service.uploadHandler = null;
                        }
                        DebugUtils.d("[service]","====VideoUploadService===upload the next video==="+ service.list.get(0).getVideoname());
                        service.startUpload(service.list.get(0));
                    }
                }
            } catch (Exception e) {
                // An exception in the move, record or queue steps is only printed, and then the
                // next video is not started.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(double percent, double uploadSpeed) {
        if (VideoUploadService.ready) {
            service.updateUploadTask(bean);
            if (service.uploadHandler != null) {
                service.uploadHandler.cancel();
                service.uploadHandler = null;
            }
            service.stopSelf();
        }
        // The uploader's percent is truncated to an int, so 42.7 is stored as 42.
        bean.setPercent((int) percent);
        String fileSize = FileUtil.formatFileSize(bean.getFilesize());
        bean.getFilesize();
        double downLoadFileSize = 0;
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
                // Replacing a comma with a dot and formatting with US symbols keeps parsing
                // working for a decimal-comma size; "1,50MB" becomes 1.5 and at 40 percent gives
                // 0.6.
                double size = Double.valueOf(fileSize.replace(',', '.'));
                downLoadFileSize = Double.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(size * percent / 100));
            } catch (Exception e) {

            }
        }
        // If the size could not be parsed, the uploaded size is saved as 0.
        bean.setDownloadedfilesize(downLoadFileSize);
        service.updateUploadTask(bean);
    }

    @Override
    public void onError(UploadErrorType uploadErrorType) {
        Log.v("yh", "onerror===" + uploadErrorType);
    }

}
