/*
 * Upload result with a boolean flag, a description and a nested FileEntity; file may be null, so
 * check it before calling getFileUrl.
 */
package cn.teltaren.android.qtapplib.http.api.response.upDownload;

/**
 * 文件上传结果
 */
public class UploadFileResp {
	private boolean result;
	private String des;
	private FileEntity file;

	public boolean isResult() {
		return result;
	}

	public String getDes() {
		return des;
	}

	public FileEntity getFile() {
		return file;
	}

	public static class FileEntity {
		private String fileUrl;

		public String getFileUrl() {
			return fileUrl;
		}
	}
}
