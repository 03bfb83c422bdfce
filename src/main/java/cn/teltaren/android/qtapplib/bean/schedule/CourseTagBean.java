/*
 * Holds one tag name; Serializable, and read only through its getter.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import java.io.Serializable;

/**
 * 课程标签
 */
public class CourseTagBean implements Serializable {
	private String name;

	public String getName() {
		return name;
	}
}
