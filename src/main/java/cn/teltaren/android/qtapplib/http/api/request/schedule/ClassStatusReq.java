/*
 * Request body reporting an int status for the user given by uid and role within one course; the
 * fields are written only through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 上课状态
 */
public class ClassStatusReq {
	private String uid;
	private int role;
	private String courseId;
	private int status;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
