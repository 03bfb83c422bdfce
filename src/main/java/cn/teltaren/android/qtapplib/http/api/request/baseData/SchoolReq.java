/*
 * Same paging and grade filter as SchoolByNameReq, but the search key is an area code instead of a
 * school name.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

/**
 * 按地区查询学校(分页)，只查开设该年级的学校
 */
public class SchoolReq {
	private String areaCode;
	private String gradeId;
	private int pageNo;
	private int pageSize;

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
