/*
 * Wraps a single OTMScheduleDto; null-check the getter's result before using it.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;

/**
 * 正在上的课：course 没有正在上的课时为null
 */
public class LessoningResp {
	private OTMScheduleDto course;

	public OTMScheduleDto getCourse() {
		return course;
	}
}
