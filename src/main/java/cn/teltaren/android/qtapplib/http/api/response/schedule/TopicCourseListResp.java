/*
 * Wraps a list of TopicItemBean entries behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;

import java.util.List;

public class TopicCourseListResp {
	private List<TopicItemBean> items;

	public List<TopicItemBean> getItems() {
		return items;
	}
}
