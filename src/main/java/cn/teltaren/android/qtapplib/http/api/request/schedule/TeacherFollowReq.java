/*
 * Request body with the teacherId and an int follow flag, both set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 关注老师请求：follow 1 关注 0 取消关注
 */
public class TeacherFollowReq {
	private String teacherId;
	private int follow;

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}
}
