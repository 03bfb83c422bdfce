/*
 * Stores one course draft as a row of the Sketch1V1Bean table: titles, type and status codes,
 * lesson counts, and teacher and student names and avatars. Only courseCount and isSelected have
 * setters.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 1对1课程(草稿)：sketchType 0 预约试听，status 3/4 已结课；appointmentStatus 1 已预约
 */
@DatabaseTable(tableName = "Sketch1V1Bean")
public class Sketch1V1Bean extends BaseBean {
	@DatabaseField
	private String sketchId;
	@DatabaseField
	private String title;
	@DatabaseField
	private String subTitle;
	@DatabaseField
	private int sketchType;
	@DatabaseField
	private int status;
	@DatabaseField
	private int appointmentStatus;
	@DatabaseField
	private int courseCount;
	@DatabaseField
	private int pastCourseCount;
	@DatabaseField
	private String teaName;
	@DatabaseField
	private String teaHeadImg;
	@DatabaseField
	private String stuName;
	@DatabaseField
	private String stuHeadImg;
	private boolean isSelected;

	public String getSketchId() {
		return sketchId;
	}

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public int getSketchType() {
		return sketchType;
	}

	public int getStatus() {
		return status;
	}

	public int getAppointmentStatus() {
		return appointmentStatus;
	}

	public int getCourseCount() {
		return courseCount;
	}

	/**
	 * Changes the count only in memory until the row is saved again.
	 */
	public void setCourseCount(int courseCount) {
		this.courseCount = courseCount;
	}

	public int getPastCourseCount() {
		return pastCourseCount;
	}

	public String getTeaName() {
		return teaName;
	}

	public String getTeaHeadImg() {
		return teaHeadImg;
	}

	public String getStuName() {
		return stuName;
	}

	public String getStuHeadImg() {
		return stuHeadImg;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
