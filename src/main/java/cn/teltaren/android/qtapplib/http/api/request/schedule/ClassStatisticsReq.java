/*
 * Request body reporting one user's attendance in a course, identified by uid and role, with times
 * and a duration.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 听课数据
 */
public class ClassStatisticsReq {
	private String uid;
	private int role;
	private String courseId;
	/**
	 * startTime and endTime are longs while classTime is an int; nothing here derives classTime
	 * from them.
	 */
	private long startTime;
	private long endTime;
	private int classTime;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setClassTime(int classTime) {
		this.classTime = classTime;
	}
}
