/*
 * Request body for a page of course comments seen by one uid and role, positioned by dt and
 * pullType and limited to size items.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 评价列表，dt 时间戳，pullType 拉取方向
 */
public class CommentListReq {
	private String uid;
	private int role;
	private String courseId;
	private long dt;
	private int pullType;
	private int size;
	/**
	 * commentType is an extra int filter not present in MessageListReq, which otherwise shares
	 * these paging fields.
	 */
	private int commentType;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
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

	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}
}
