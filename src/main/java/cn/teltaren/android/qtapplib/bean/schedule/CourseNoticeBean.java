/*
 * Stores a notice id, its text and a closed flag as ORMLite columns.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页课程公告，isClosed 用户已关闭
 */
@DatabaseTable(tableName = "CourseNoticeBean")
public class CourseNoticeBean extends BaseBean {
	@DatabaseField
	private String noticeId;
	@DatabaseField
	private String content;
	@DatabaseField
	private boolean isClosed;

	public String getNoticeId() {
		return noticeId;
	}

	public String getContent() {
		return content;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public void setIsClosed(boolean isClosed) {
		// Changes only this object; the stored isClosed column follows once the bean is written
		// back through ORMLite.
		this.isClosed = isClosed;
	}
}
