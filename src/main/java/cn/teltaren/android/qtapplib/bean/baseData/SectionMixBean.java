/*
 * Section row stored by ORMLite with only id and name as columns. Grades and subjects are plain
 * fields, so they are null on a loaded row until setGrades and setSubjects fill them.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 学段及其年级和科目；年级和科目在数据库中另存，按 sectionId 关联
 */
@DatabaseTable(tableName = "SectionMixBean")
public class SectionMixBean extends BaseBean {
	@DatabaseField
	private long sectionId;
	@DatabaseField
	private String sectionName;
	/**
	 * Not stored in this table; the list object set here is kept as given.
	 */
	private List<GradeBean> grades;
	private List<SubjectBean> subjects;

	public long getSectionId() {
		return sectionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public List<GradeBean> getGrades() {
		return grades;
	}

	public void setGrades(List<GradeBean> grades) {
		this.grades = grades;
	}

	public List<SubjectBean> getSubjects() {
		return subjects;
	}

	public void setSubjects(List<SubjectBean> subjects) {
		this.subjects = subjects;
	}
}
