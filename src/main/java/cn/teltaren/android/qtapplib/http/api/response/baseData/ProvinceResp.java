/*
 * Exposes the province list as a public field with no accessors.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;

import java.util.List;

/**
 * 省份列表(含下属城市)
 */
public class ProvinceResp {
	public List<ProvinceBean> items;
}
