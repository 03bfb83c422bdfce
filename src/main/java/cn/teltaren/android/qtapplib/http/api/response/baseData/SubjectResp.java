/*
 * Public list of per-section subject groups, each a SubjectList.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import java.util.List;

/**
 * 按学段分组的科目
 */
public class SubjectResp {
	public List<SubjectList> items;
}
