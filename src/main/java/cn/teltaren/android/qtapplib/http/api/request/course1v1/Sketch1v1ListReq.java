/*
 * Paging request body; unlike PayLogsReq, pageNo here is an int rather than a long.
 */
package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 1对1课程列表分页请求，pageNo 从1开始
 */
public class Sketch1v1ListReq {
	private int pageNo;
	private int pageSize;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
