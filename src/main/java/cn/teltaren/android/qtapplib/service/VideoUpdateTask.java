/*
 * Saves the given upload record through UploadVideoDbHelper.updateUploadVideo on a pool thread.
 * The bean is held by reference, so the write uses whatever field values it has when the task
 * runs.
 */
package cn.teltaren.android.qtapplib.service;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class VideoUpdateTask extends ThreadPoolTask {
    final VideoUploadService service;
    final CourseReplyInfoList bean;

    VideoUpdateTask(VideoUploadService service, String type, CourseReplyInfoList bean) {
        super(type);
        this.service = service;
        this.bean = bean;
    }

    @Override
    public void doTask(Object param) {
        UploadVideoDbHelper helper = new UploadVideoDbHelper();
        helper.updateUploadVideo(bean);
    }

}
