/*
 * A thread-pool task run when recording ends. It sets the course's finish-class status to 0 in the
 * local upload database, stops recording and stores the returned path in the ParamteClass passed
 * in. It then sends that object to lastPageHandler as message 1.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.os.Message;

import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;

class VideoUploadTask extends ThreadPoolTask {
    final TeachingOneToOneFragment fragment;

    VideoUploadTask(TeachingOneToOneFragment fragment, String taskName) {
        super(taskName);
        this.fragment = fragment;
    }

    @Override
    public void doTask(Object t) {
        //本地更改视频上传状态
        UploadVideoDbHelper uploadVideoDbHelper = new UploadVideoDbHelper();
        uploadVideoDbHelper.updateFinishClassStatus(fragment.courseBean.getCourseId(), 0);
        // The task argument must be a ParamteClass, because it is cast without a check.
        ParamteClass paramteClass = (ParamteClass) t;
        paramteClass.setVideoFilePath(fragment.roleController.stopRecording(0));

        Message msg = new Message();
        msg.obj = paramteClass;
        msg.what = 1;
        // The filled ParamteClass travels in msg.obj, and the handler must read it there for what
        // 1.
        fragment.lastPageHandler.sendMessage(msg);
    }
}
