/*
 * Section list exposed as a public field with no accessors.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.SectionBean;

import java.util.List;

/**
 * 学段列表
 */
public class SectionResp {
	public List<SectionBean> items;
}
