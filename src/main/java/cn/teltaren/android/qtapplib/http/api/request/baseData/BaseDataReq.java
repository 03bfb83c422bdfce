/*
 * Request body with one long field, sectionId, written only through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

/**
 * 按学段查询基础数据；sectionId 0 为全部学段
 */
public class BaseDataReq {
	private long sectionId;

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
