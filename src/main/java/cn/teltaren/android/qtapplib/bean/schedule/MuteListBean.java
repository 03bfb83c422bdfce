/*
 * Stores one muted member per row: course id, two user ids, role and school code. courseId, userid
 * and role have setters. uid and schoolCode have getters only, so ORMLite fills them when the row
 * is loaded.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 禁言成员
 */
@DatabaseTable(tableName = "MuteListBean")
public class MuteListBean extends BaseBean {
	@DatabaseField
	private String courseId;
	@DatabaseField
	private String userid;
	@DatabaseField
	private String uid;
	@DatabaseField
	private int role;
	@DatabaseField
	private String schoolCode;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUid() {
		return uid;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getSchoolCode() {
		return schoolCode;
	}
}
