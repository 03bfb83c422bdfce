/*
 * Handle for a started upload, used to cancel it or read its state.
 */
package cn.thinkjoy.startup.blockupload.upload;

import cn.thinkjoy.startup.blockupload.upload.moudle.UploadTaskState;

/**
 * 一个上传任务
 */
public interface IUploadHandler {
	void cancel();

	UploadTaskState getUploadTaskState();
}
