/*
 * Request body with a single sketchId string, set through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

public class SketchIdReq {
	private String sketchId;

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}
}
