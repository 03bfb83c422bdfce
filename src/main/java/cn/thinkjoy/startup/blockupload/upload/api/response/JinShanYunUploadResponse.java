/*
 * Upload reply data. UploadManager counts an upload as done only when result is true, and then
 * passes file to onSuccee.
 */
package cn.thinkjoy.startup.blockupload.upload.api.response;

/**
 * 云存储上传结果
 */
public class JinShanYunUploadResponse {
	private boolean result;
	private FileEntity file;

	public boolean isResult() {
		return result;
	}

	public FileEntity getFile() {
		return file;
	}

	public static class FileEntity {
		private int id;
		private String fileUrl;

		public int getId() {
			return id;
		}

		public String getFileUrl() {
			return fileUrl;
		}
	}
}
