/*
 * Wraps a list of PushMessageBean items behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.message;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;

import java.util.List;

public class MessageListResp {
	private List<PushMessageBean> items;

	public List<PushMessageBean> getItems() {
		return items;
	}
}
