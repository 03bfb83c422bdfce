/*
 * Stores one replay video's id, title and URL as an ORMLite row tagged with a section id.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页精彩回放(按学段)
 */
@DatabaseTable(tableName = "VideoReplayBean")
public class VideoReplayBean extends BaseBean {
	@DatabaseField
	private String videoId;
	@DatabaseField
	private String title;
	@DatabaseField
	private String videoUrl;
	@DatabaseField
	private long sectionId;

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * sectionId is set by the caller and has no getter; it is stored as a column with the rest.
	 */
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
}
