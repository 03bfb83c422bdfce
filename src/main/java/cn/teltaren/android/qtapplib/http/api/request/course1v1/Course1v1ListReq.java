/*
 * Request body carrying only the sketchId whose course list is wanted.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 草稿下的课程列表请求
 */
public class Course1v1ListReq {
	private String sketchId;

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}
}
