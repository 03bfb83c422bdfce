/*
 * Mutable grouping of subjects under one section id; sectionId defaults to 0 and subjectList to
 * null until their setters are called.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;

import java.util.List;

/**
 * 一个学段的科目
 */
public class SubjectList {
	private long sectionId;
	private List<SubjectBean> subjectList;

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public List<SubjectBean> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<SubjectBean> subjectList) {
		this.subjectList = subjectList;
	}
}
