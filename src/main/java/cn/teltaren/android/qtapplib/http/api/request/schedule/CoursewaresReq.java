/*
 * Request body for a paged courseware list in one course, identified by uid and role; pageNo and
 * pageSize are ints set through their own setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class CoursewaresReq {
	private String uid;
	private int role;
	private String courseId;
	private int pageNo;
	private int pageSize;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
