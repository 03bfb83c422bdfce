/*
 * ORMLite row for one picture sent in class. It links a course id and a page number to a local
 * file path and a web address. It inherits the generated id and user label columns from BaseBean
 * and has only plain accessors.
 */
package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课堂上发送的图片(拍照或相册)：所属课程、页码、本地地址与网络地址
 */
@DatabaseTable(tableName = "CoursePictureBean")
public class CoursePictureBean extends BaseBean {
	@DatabaseField
	private String courseid;
	@DatabaseField
	private int page;
	@DatabaseField
	private String localurl;
	@DatabaseField
	private String weburl;

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getLocalurl() {
		return localurl;
	}

	public void setLocalurl(String localurl) {
		this.localurl = localurl;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
}
