/*
 * Records a finished video upload in the database on a pool thread by handing every captured value
 * to UploadVideoDbHelper.updateFinishedUploadVideo in one call. All values are primitives or
 * strings taken at construction, so later changes on the caller's side don't alter what gets
 * written.
 */
package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class VideoFinishedUpdateTask extends ThreadPoolTask {
    final VideoUploadService service;
    final int videoId;
    final String localPath;
    final String remoteUrl;
    final int fileId;
    final int uploadStatus;
    final int syncStatus;
    final int flag;
    final long finishTime;

    VideoFinishedUpdateTask(VideoUploadService service, String type, int videoId, String localPath, String remoteUrl,
                            int fileId, int uploadStatus, int syncStatus, int flag, long finishTime) {
        super(type);
        this.service = service;
        this.videoId = videoId;
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.fileId = fileId;
        this.uploadStatus = uploadStatus;
        this.syncStatus = syncStatus;
        this.flag = flag;
        this.finishTime = finishTime;
    }

    @Override
    public void doTask(Object param) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        helper.updateFinishedUploadVideo(videoId, localPath, remoteUrl, fileId, uploadStatus, syncStatus, flag, finishTime);
    }

}
