/*
 * Wraps a list of SketchBean items behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;

import java.util.List;

public class SketchListResp {
	private List<SketchBean> items;

	public List<SketchBean> getItems() {
		return items;
	}
}
