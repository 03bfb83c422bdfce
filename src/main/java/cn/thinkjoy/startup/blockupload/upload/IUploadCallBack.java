/*
 * UploadManager calls these on its upload thread. onProgress gives the percent of the file sent
 * and the speed in bytes per second.
 */
package cn.thinkjoy.startup.blockupload.upload;

import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;

/**
 * 上传结果回调(在上传线程中调用)
 */
public interface IUploadCallBack {
	void onSuccee(JinShanYunUploadResponse.FileEntity fileEntity);

	void onProgress(double percent, double uploadSpeed);

	void onError(UploadErrorType uploadErrorType);
}
