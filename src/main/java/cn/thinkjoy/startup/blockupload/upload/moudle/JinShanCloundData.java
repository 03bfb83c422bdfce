/*
 * Holds the upload endpoint, BaseApiService.CLOUD_URL followed by "upload", fixed when the object
 * is created.
 */
package cn.thinkjoy.startup.blockupload.upload.moudle;

import cn.teltaren.android.qtapplib.http.BaseApiService;

/**
 * 云存储上传地址
 */
public class JinShanCloundData {
	private String uploadUrl = BaseApiService.CLOUD_URL + "upload";

	public String getUploadUrl() {
		return uploadUrl;
	}
}
