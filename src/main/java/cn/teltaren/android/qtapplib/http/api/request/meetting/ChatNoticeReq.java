/*
 * Request body identifying a user by uid and int role within one course, for the chat notice call.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

public class ChatNoticeReq {
	private String uid;
	private int role;
	private String courseId;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
}
