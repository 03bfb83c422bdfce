/*
 * Stores one topic's id and title as an ORMLite row, tagged with section and subject ids.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课程专题(按学段、科目保存)
 */
@DatabaseTable(tableName = "TopicItemBean")
public class TopicItemBean extends BaseBean {
	@DatabaseField
	private String topicId;
	@DatabaseField
	private String title;
	@DatabaseField
	private long sectionId;
	@DatabaseField
	private long subjectId;

	public String getTopicId() {
		return topicId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Section and subject ids have setters but no getters; the caller stamps them and they are
	 * stored as columns.
	 */
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
}
