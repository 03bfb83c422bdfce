/*
 * Carries a course id and type code; translateTo fills both from a one-to-one course, sets type to
 * 4 and returns this same instance.
 */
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

	/**
	 * 由一对一课程生成课堂数据，一对一课程类型为4
	 */
	public DataRepoBean translateTo(Course1V1Bean bean) {
		this.courseId = bean.getCourseId();
		this.type = 4;
		return this;
	}
}
