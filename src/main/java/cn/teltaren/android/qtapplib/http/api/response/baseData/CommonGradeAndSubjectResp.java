/*
 * Pairs two independent lists, grades and subjects, with getters only; either list is null when
 * not set, so check it before iterating.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;

import java.util.List;

/**
 * 常用的年级和科目
 */
public class CommonGradeAndSubjectResp {
	private List<GradeBean> grades;
	private List<SubjectBean> subjects;

	public List<GradeBean> getGrades() {
		return grades;
	}

	public List<SubjectBean> getSubjects() {
		return subjects;
	}
}
