/*
 * Stores one course as a row of the SketchBean table, including its teacher list serialized into a
 * single column. Status, sale status, order status and pay count have setters. sectionId and
 * subjectId are set by the caller and have no getters. getAllTeachersId derives a comma-joined id
 * string from the teacher list each time it is called.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

/**
 * 一对多课程：type 1 单节课 2 系列课；saleStatus 1 报名中 2 已满员；orderStatus 1 已购买；
 * status 1 未开课 2 上课中 3 已结束
 */
@DatabaseTable(tableName = "SketchBean")
public class SketchBean extends BaseBean {
	@DatabaseField
	private String sketchId;
	@DatabaseField
	private int type;
	@DatabaseField
	private String title;
	@DatabaseField
	private long startTime;
	@DatabaseField
	private int lessonCount;
	@DatabaseField
	private String price;
	@DatabaseField
	private int payCount;
	@DatabaseField
	private int orderStatus;
	@DatabaseField
	private int status;
	@DatabaseField
	private int saleStatus;
	/**
	 * SERIALIZABLE stores the whole ArrayList as serialized bytes in one column. This is why the
	 * field type is ArrayList and why CourseTeacherInfoBean is Serializable. setTeachers changes
	 * the list only in memory until the bean is saved.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<CourseTeacherInfoBean> teachers;
	@DatabaseField
	private long sectionId;
	@DatabaseField
	private long subjectId;
	@DatabaseField
	private long endTime;
	@DatabaseField
	private String subjectName;

	public String getSketchId() {
		return sketchId;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getLessonCount() {
		return lessonCount;
	}

	public String getPrice() {
		return price;
	}

	public int getPayCount() {
		return payCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSaleStatus() {
		return saleStatus;
	}

	public void setSaleStatus(int saleStatus) {
		this.saleStatus = saleStatus;
	}

	public ArrayList<CourseTeacherInfoBean> getTeachers() {
		return teachers;
	}

	public void setTeachers(ArrayList<CourseTeacherInfoBean> teachers) {
		this.teachers = teachers;
	}

	/**
	 * 所有老师的id，以","分隔
	 */
	public String getAllTeachersId() {
		// Puts a comma before each id except the first. Example: teachers with ids "12" and "34"
		// give "12,34", and one teacher gives just its id. A null or empty list gives an empty
		// string. A null id is appended as the text null.
		StringBuilder ids = new StringBuilder();
		if (teachers != null) {
			for (CourseTeacherInfoBean teacher : teachers) {
				ids.append(ids.length() > 0 ? "," : "").append(teacher.getTeaId());
			}
		}
		return ids.toString();
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
