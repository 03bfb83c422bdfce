/*
 * Describes one upload and has no setters. fileName goes into the form and the thread name,
 * filePath is read only when the upload runs, callBack gets results on the upload thread, and
 * cloundData gives the URL.
 */
package cn.thinkjoy.startup.blockupload.upload.moudle;

import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;

/**
 * 一个待上传文件
 */
public class UploadData {
	private String fileName;
	private String filePath;
	private IUploadCallBack callBack;
	private JinShanCloundData cloundData;

	public UploadData(String fileName, String filePath, IUploadCallBack callBack, JinShanCloundData cloundData) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.callBack = callBack;
		this.cloundData = cloundData;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public IUploadCallBack getCallBack() {
		return callBack;
	}

	public JinShanCloundData getCloundData() {
		return cloundData;
	}
}
