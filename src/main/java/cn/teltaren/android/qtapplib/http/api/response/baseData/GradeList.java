/*
 * Mutable grouping of grades under one section id, with a getter and setter for each field;
 * sectionId defaults to 0 and gradeList to null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;

import java.util.List;

/**
 * 一个学段的年级
 */
public class GradeList {
	private long sectionId;
	private List<GradeBean> gradeList;

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public List<GradeBean> getGradeList() {
		return gradeList;
	}

	public void setGradeList(List<GradeBean> gradeList) {
		this.gradeList = gradeList;
	}
}
