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

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getType() {
		return type;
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
}
