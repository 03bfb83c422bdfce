/*
 * Groups one lesson's courseware into three Coursewares holders; any of them may be null, so check
 * it before calling getCoursewares.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

public class Coursewares1V1Resp {
	private Coursewares teacher;
	private Coursewares assistant;
	/** 课上拍照、选图同步到白板的图片 */
	private Coursewares pictures;

	public Coursewares getTeacher() {
		return teacher;
	}

	public Coursewares getAssistant() {
		return assistant;
	}

	public Coursewares getPictures() {
		return pictures;
	}
}
