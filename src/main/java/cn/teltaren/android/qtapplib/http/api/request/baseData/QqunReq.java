/*
 * Request body holding the section id as a string, unlike BaseDataReq, which uses a long.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

/**
 * QQ群查询：学段id
 */
public class QqunReq {
	private String sectionId;

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}
}
