/*
 * Stores one paging and sort state per section, grade and subject as an ORMLite row.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

import cn.teltaren.android.qtapplib.bean.BaseBean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 首页各科目课程列表的分页与排序状态
 */
@DatabaseTable(tableName = "HomePageSubjectStateBean")
public class HomePageSubjectStateBean extends BaseBean {
	@DatabaseField
	private long sectionId;
	@DatabaseField
	private long gradeId;
	@DatabaseField
	private long subjectId;
	@DatabaseField
	private boolean noMoreData;
	@DatabaseField
	private int sortBy;
	@DatabaseField
	private int pageNum;

	/**
	 * ORMLite builds rows by reflection and needs this no-argument constructor before it fills the
	 * fields.
	 */
	public HomePageSubjectStateBean() {
	}

	/**
	 * Sets all six columns at once. sectionId and subjectId have no getters, so in this class they
	 * are only written.
	 */
	public HomePageSubjectStateBean(long sectionId, long gradeId, long subjectId, boolean noMoreData, int sortBy, int pageNum) {
		this.sectionId = sectionId;
		this.gradeId = gradeId;
		this.subjectId = subjectId;
		this.noMoreData = noMoreData;
		this.sortBy = sortBy;
		this.pageNum = pageNum;
	}

	public long getGradeId() {
		return gradeId;
	}

	public boolean isNoMoreData() {
		return noMoreData;
	}

	public int getSortBy() {
		return sortBy;
	}

	public int getPageNum() {
		return pageNum;
	}
}
