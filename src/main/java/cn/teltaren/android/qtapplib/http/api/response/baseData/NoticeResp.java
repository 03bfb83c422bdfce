/*
 * Wraps a list of notices exposed only through its getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.NoticeBean;

import java.util.List;

public class NoticeResp {
	private List<NoticeBean> items;

	public List<NoticeBean> getItems() {
		return items;
	}
}
