/*
 * Exposes one SectionMixBean per section as a public list with no accessors.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;

import java.util.List;

/**
 * 全部学段及各学段的年级和科目
 */
public class SectionGradeSubjectResp {
	public List<SectionMixBean> items;
}
