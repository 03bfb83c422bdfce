/*
 * Request body with an ad slot type as an int and a section id as a long.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 广告列表请求，type 广告位，sectionId 学段
 */
public class AdListReq {
	private int type;
	private long sectionId;

	public void setType(int type) {
		this.type = type;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
