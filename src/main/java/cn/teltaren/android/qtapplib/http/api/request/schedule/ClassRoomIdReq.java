/*
 * Request body carrying both a courseId and a sketchId, each a string set separately.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class ClassRoomIdReq {
	private String courseId;
	private String sketchId;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}
}
