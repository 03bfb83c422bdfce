/*
 * Request body holding a section id as a string, set through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class VideoReplayReq {
	private String sectionId;

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
}
