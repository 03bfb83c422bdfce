/*
 * Holds a teacher id and name. It is Serializable, so SketchBean can store a list of it in one
 * column.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import java.io.Serializable;

/**
 * 课程的授课老师
 */
public class CourseTeacherInfoBean implements Serializable {
	private String teaId;
	private String teaName;

	public String getTeaId() {
		return teaId;
	}

	public String getTeaName() {
		return teaName;
	}
}
