/*
 * Request body for the followed-teachers list: paging with a long pageNo and an int pageSize, plus
 * the caller's role and uid, all set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.focusTea;

/**
 * 我关注的老师列表请求：分页(pageNo 从1开始)，当前用户的角色和uid
 */
public class FocusTeaReq {
	private long pageNo;
	private int pageSize;
	private int role;
	private String uid;

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
