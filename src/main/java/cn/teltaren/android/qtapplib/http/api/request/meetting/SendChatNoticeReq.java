/*
 * Same uid, role and courseId fields as ChatNoticeReq plus the notice content text; the two
 * classes share no base type.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

public class SendChatNoticeReq {
	private String uid;
	private int role;
	private String courseId;
	private String content;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
