/*
 * Holds the topic's courses as SketchBean items, the same type SketchListResp uses.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;

import java.util.List;

public class TopicdetailResp {
	private List<SketchBean> courses;

	public List<SketchBean> getCourses() {
		return courses;
	}
}
