/*
 * Holds a course title, teacher name and price, with price kept as a string; it has getters only.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * 待支付订单中的一门课程
 */
public class CoursePayDetailCourseBean {
	private String title;
	private String teacherName;
	private String price;

	public String getTitle() {
		return title;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getPrice() {
		return price;
	}
}
