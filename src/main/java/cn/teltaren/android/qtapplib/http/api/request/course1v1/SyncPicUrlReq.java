/*
 * Request body pairing a courseId with the picture URL of a courseware page.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 推送课件页图片地址
 */
public class SyncPicUrlReq {
	private String courseId;
	private String picUrl;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
