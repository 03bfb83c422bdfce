/*
 * When a message with what 1 arrives, starts MergeFilesService from the application instance. The
 * course bean, file path, video thumb and video file path come from the message's ParamteClass
 * payload, and the course id comes from the fragment.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.service.MergeFilesService;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

class OneToOneMergeVideoHandler extends Handler {
    final TeachingOneToOneFragment fragment;

    OneToOneMergeVideoHandler(TeachingOneToOneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if(message.what==1) {
            // obj must be a ParamteClass; any other payload fails this cast.
            ParamteClass param = (ParamteClass)message.obj;
            DebugUtils.d("hxd", "go merger mp4");
            Intent intent = new Intent(BaseApplication.getInstance(), MergeFilesService.class);
            // The bean is cast to Parcelable to fit Intent.putExtra, so it must implement that
            // interface.
            intent.putExtra("bean", (Parcelable) param.getmCourseBean());
            // The course id is taken from the fragment's course bean, not from the payload's bean.
            intent.putExtra("courseId", this.fragment.courseBean.getCourseId());
            intent.putExtra("filepath", param.getFilepath());
            intent.putExtra("mVideoThumb", param.getmVideoThumb());
            intent.putExtra("videoFilePath", param.getVideoFilePath());
            // The service is started with the application instance, not the fragment's context.
            BaseApplication.getInstance().startService(intent);
        }

    }
}
