/*
 * Wraps a list of ad entries behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;

import java.util.List;

public class AdListResp {
	private List<AdBean> items;

	public List<AdBean> getItems() {
		return items;
	}
}
