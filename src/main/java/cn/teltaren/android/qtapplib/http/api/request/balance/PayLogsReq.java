/*
 * Holds the paging parameters for the pay-log list; the fields are only written through setters
 * and never read here.
 */
package cn.teltaren.android.qtapplib.http.api.request.balance;

/**
 * 充值、退款记录(及金币记录)分页请求
 */
public class PayLogsReq {
	private long pageNo;
	private int pageSize;

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
