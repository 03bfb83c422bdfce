/*
 * Stores one replay file's course id, type code, URL, size and page id as an ORMLite row; the
 * setters let a caller build the row field by field.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 回放资料文件，type 文件类型
 */
@DatabaseTable(tableName = "CourseReplayInfoBean")
public class CourseReplayInfoBean extends BaseBean {
	@DatabaseField
	private String courseId;
	@DatabaseField
	private int type;
	@DatabaseField
	private String url;
	@DatabaseField
	private long size;
	@DatabaseField
	private int pageId;

	/**
	 * courseId can be set but has no getter; it is still stored as a column.
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
}
