/*
 * Holds one course inside an order detail, with its teachers and tags as lists, read only through
 * getters. price and courseCount are kept as strings, not numbers.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import java.util.List;

/**
 * 订单详情中的一门课程
 */
public class CourseOrderDetailCourseBean {
	private String courseId;
	private int courseType;
	private String title;
	private String coverUrl;
	private String price;
	private String courseCount;
	private int status;
	private int saleStatus;
	private String allTeachersId;
	private List<CourseTeacherInfoBean> teachers;
	private List<CourseTagBean> tags;

	public String getCourseId() {
		return courseId;
	}

	public int getCourseType() {
		return courseType;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getPrice() {
		return price;
	}

	public String getCourseCount() {
		return courseCount;
	}

	public int getStatus() {
		return status;
	}

	public int getSaleStatus() {
		return saleStatus;
	}

	/**
	 * 课程全部老师id，","分隔
	 */
	public String getAllTeachersId() {
		// Returned as stored. Unlike SketchBean, this class does not build the string from the
		// teachers list.
		return allTeachersId;
	}

	public List<CourseTeacherInfoBean> getTeachers() {
		return teachers;
	}

	public List<CourseTagBean> getTags() {
		return tags;
	}
}
