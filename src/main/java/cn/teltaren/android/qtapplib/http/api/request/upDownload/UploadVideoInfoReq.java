/*
 * Request body reporting the upload status of a course video; each field is set separately through
 * its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.upDownload;

/**
 * 上报课程录像的上传状态，状态2(上传完成)时带上录像地址、名称与文件id
 */
public class UploadVideoInfoReq {
	private String courseId;
	private String videoUrl;
	private String videoName;
	/**
	 * videoId is an int, unlike the string ids elsewhere; the url, name and id stay null or 0
	 * until set.
	 */
	private int videoId;
	private int status;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
