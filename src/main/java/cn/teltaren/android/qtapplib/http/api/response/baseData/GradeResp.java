/*
 * Public list of per-section grade groups, each a GradeList.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import java.util.List;

/**
 * 按学段分组的年级
 */
public class GradeResp {
	public List<GradeList> items;
}
