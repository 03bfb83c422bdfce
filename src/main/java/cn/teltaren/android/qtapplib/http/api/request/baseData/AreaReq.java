/*
 * Request body asking for the child areas of one area code; isAll is an int flag, not a boolean.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

/**
 * 按地区code查询下级地区；areaCode "0" 为全部省份，isAll 1 同时返回各省的城市
 */
public class AreaReq {
	private String areaCode;
	private int isAll;

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setIsAll(int isAll) {
		this.isAll = isAll;
	}
}
