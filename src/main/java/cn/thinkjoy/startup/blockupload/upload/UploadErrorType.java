/*
 * Passed to IUploadCallBack.onError to tell which step failed.
 */
package cn.thinkjoy.startup.blockupload.upload;

/**
 * 上传错误类型：UPLOAD_FAILE 文件上传失败，SYNC_FAILE 同步到业务服务器失败
 */
public enum UploadErrorType {
	UPLOAD_FAILE, SYNC_FAILE
}
