/*
 * ORMLite row that records, for one course id, the page number last viewed. BaseBean adds the
 * generated id and the user label columns.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程上次停留的页码
 */
@DatabaseTable(tableName = "LastPageBean")
public class LastPageBean extends BaseBean {
	@DatabaseField
	private String courseid;
	@DatabaseField
	private int pageid;

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public int getPageid() {
		return pageid;
	}

	public void setPageid(int pageid) {
		this.pageid = pageid;
	}
}
