/*
 * Request body with a single teacherId string, set through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 老师主页信息请求
 */
public class TeacherInfoIdReq {
	private String teacherId;

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
