package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课堂聊天消息
 */
@DatabaseTable(tableName = "MessageBean")
public class MessageBean extends BaseBean {
	/** 所在课程 */
	@DatabaseField
	private String courseId;
	/** 发送者 */
	@DatabaseField
	private String uid;
	@DatabaseField
	private int roleId;
	@DatabaseField
	private String name;
	@DatabaseField
	private String content;
	/** 发送时间(毫秒) */
	@DatabaseField
	private String dt;
	/** 收到时间(毫秒) */
	@DatabaseField
	private String recDt;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getUid() {
		return uid;
	}

	public int getRoleId() {
		return roleId;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public String getRecDt() {
		return recDt;
	}

	public void setRecDt(String recDt) {
		this.recDt = recDt;
	}
}
