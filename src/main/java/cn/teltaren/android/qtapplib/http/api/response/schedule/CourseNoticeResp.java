/*
 * Wraps a list of CourseNoticeBean items behind a getter; null until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseNoticeBean;

import java.util.List;

public class CourseNoticeResp {
	private List<CourseNoticeBean> items;

	public List<CourseNoticeBean> getItems() {
		return items;
	}
}
