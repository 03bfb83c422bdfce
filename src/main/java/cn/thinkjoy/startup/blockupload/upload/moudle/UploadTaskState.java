/*
 * UploadManager's task is UPLOADING while it runs, then SUCCESS or FAILED. cancel() sets CANCELED
 * at any time.
 */
package cn.thinkjoy.startup.blockupload.upload.moudle;

/**
 * 上传任务状态
 */
public enum UploadTaskState {
	UNSTART, UPLOADING, SUCCESS, FAILED, CANCELED
}
