/*
 * Wraps a list of CommentBean items behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.schedule.CommentBean;

public class CommentResp {
	private List<CommentBean> items;

	public List<CommentBean> getItems() {
		return items;
	}
}
