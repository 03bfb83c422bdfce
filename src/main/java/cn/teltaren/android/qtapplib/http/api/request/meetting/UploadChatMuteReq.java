/*
 * Request body setting chat mute in a course, sent by the user given by uid and role, with an int
 * type.
 */
package cn.teltaren.android.qtapplib.http.api.request.meetting;

/**
 * 禁言设置，disableUsers 以','分隔
 */
public class UploadChatMuteReq {
	private String uid;
	private int role;
	private String courseId;
	private int type;
	/**
	 * For example, three users a, b and c are sent as the single string "a,b,c".
	 */
	private String disableUsers;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDisableUsers(String disableUsers) {
		this.disableUsers = disableUsers;
	}
}
