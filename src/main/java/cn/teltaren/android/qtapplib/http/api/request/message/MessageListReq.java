/*
 * Request body for pulling messages for a uid and role, positioned by the long dt with a pullType
 * and a page size, all set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.message;

public class MessageListReq {
	private String uid;
	private int role;
	private long dt;
	private int pullType;
	private int size;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public void setPullType(int pullType) {
		this.pullType = pullType;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
