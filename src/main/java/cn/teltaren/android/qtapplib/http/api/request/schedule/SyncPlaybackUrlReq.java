/*
 * Request body sending a course's playback material as a list of CourseReplayInfoBean; the setter
 * stores the caller's list reference, not a copy.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;

import java.util.List;

/**
 * 同步回放资料地址
 */
public class SyncPlaybackUrlReq {
	private String courseId;
	private List<CourseReplayInfoBean> courseDataUrl;

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCourseDataUrl(List<CourseReplayInfoBean> courseDataUrl) {
		this.courseDataUrl = courseDataUrl;
	}
}
