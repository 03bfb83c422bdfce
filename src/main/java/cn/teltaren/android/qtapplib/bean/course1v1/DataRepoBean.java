package cn.teltaren.android.qtapplib.bean.course1v1;

public class DataRepoBean {
	private int type;
	private String courseId;

	public DataRepoBean() {
	}

	public DataRepoBean(String courseId) {
		this.courseId = courseId;
	}

	public int getType() {
		return type;
	}

	public String getCourseId() {
		return courseId;
	}
}
