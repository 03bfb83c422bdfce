/*
 * Wraps a list of BannerBean items behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;

import java.util.List;

public class BannerResp {
	private List<BannerBean> items;

	public List<BannerBean> getItems() {
		return items;
	}
}
