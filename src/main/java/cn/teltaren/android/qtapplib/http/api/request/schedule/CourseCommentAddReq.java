/*
 * Request body for adding a comment in a course: the author by uid and role, the user commented on
 * by commentUid, free-text appraise and an int score exp.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 添加评价
 */
public class CourseCommentAddReq {
	private String uid;
	private int role;
	private String courseId;
	private String commentUid;
	private String appraise;
	private int exp;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCommentUid(String commentUid) {
		this.commentUid = commentUid;
	}

	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}
}
