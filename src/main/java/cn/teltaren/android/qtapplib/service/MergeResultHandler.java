/*
 * On message what 1, if the CourseReplyInfoList payload is non-null and the static
 * uploadAfterMerge flag is set, starts VideoUploadService with the list under the "bean" extra,
 * which that service queues for upload.
 */
package cn.teltaren.android.qtapplib.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;

class MergeResultHandler extends Handler {

	final MergeFilesService service;

	MergeResultHandler(MergeFilesService service){
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1) {

			CourseReplyInfoList bean = (CourseReplyInfoList) msg.obj;
			if (bean != null && MergeFilesService.uploadAfterMerge) {
				Intent uploadIntent = new Intent(service, VideoUploadService.class);
				uploadIntent.putExtra("bean", bean);
				service.startService(uploadIntent);
			}
		}
	}
	
}
