/*
 * Request body for an Agora dynamic key: an account name, the course, and the Agora uid held as a
 * long.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 声网动态密钥请求
 */
public class DynamicKeyReq {
	private String account;
	private String courseId;
	private long agoraUId;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setAgoraUId(long agoraUId) {
		this.agoraUId = agoraUId;
	}
}
