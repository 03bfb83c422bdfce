/*
 * Holds a list of CourseReplayInfoBean under the name courseDataUrl, read through its getter; null
 * until set.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;

import java.util.List;

public class GetPlayInfoResp {
	private List<CourseReplayInfoBean> courseDataUrl;

	public List<CourseReplayInfoBean> getCourseDataUrl() {
		return courseDataUrl;
	}
}
