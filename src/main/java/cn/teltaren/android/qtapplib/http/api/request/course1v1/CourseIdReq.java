/*
 * Request body with a single courseId string, set through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

public class CourseIdReq {
	private String courseId;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
}
