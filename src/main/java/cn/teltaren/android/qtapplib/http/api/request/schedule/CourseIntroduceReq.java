/*
 * Request body with a sketchId string and an int courseType; both are written only through
 * setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 课程详情请求：sketchId 课程id，courseType 1 单节课 2 系列课
 */
public class CourseIntroduceReq {
	private String sketchId;
	private int courseType;

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}

	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}
}
