/*
 * Starts MergeFilesService for a finished recording. A what == 1 message carries a ParamteClass
 * whose course bean, file path, thumbnail and video file path are copied into the service Intent.
 * This matches the message that UpdateClassStatusTask builds after stopping the recording.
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

class MergeVideoHandler extends Handler {

	final TeachingOlineFragment fragment;
	
	MergeVideoHandler(TeachingOlineFragment parent){
		this.fragment = parent;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {
			// msg.obj must be a ParamteClass. Any other object fails with a ClassCastException at
			// this cast.
			ParamteClass mParamteClass = (ParamteClass) msg.obj;
			DebugUtils.d("hxd", "go merger mp4");
			Intent mergeService = new Intent(BaseApplication.getInstance(),
					MergeFilesService.class);
			// The course bean is put in the Intent as a Parcelable, so at runtime it must
			// implement Parcelable or this cast throws.
			mergeService.putExtra("bean",
					(Parcelable) mParamteClass.getmCourseBean());
			mergeService.putExtra("filepath", mParamteClass.getFilepath());
			mergeService
					.putExtra("mVideoThumb", mParamteClass.getmVideoThumb());
			mergeService.putExtra("videoFilePath",
					mParamteClass.getVideoFilePath());
			// The service is started from the application context, so the merge is not tied to the
			// fragment's or activity's lifetime.
			BaseApplication.getInstance().startService(mergeService);
		}
	}

}
