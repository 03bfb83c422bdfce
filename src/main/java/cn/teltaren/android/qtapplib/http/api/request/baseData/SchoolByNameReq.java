/*
 * Request body for a paged school search by name, filtered to one grade; all four fields are set
 * through setters and nothing here reads them.
 */
package cn.teltaren.android.qtapplib.http.api.request.baseData;

/**
 * 按名称搜索学校(分页)，只查开设该年级的学校
 */
public class SchoolByNameReq {
	private String schoolName;
	private String gradeId;
	private int pageNo;
	private int pageSize;

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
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
