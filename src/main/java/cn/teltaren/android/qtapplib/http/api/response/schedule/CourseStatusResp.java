/*
 * Read-only pairing of a step list with the OTMScheduleDto it belongs to; both are null when
 * unset, so check each before use.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import cn.teltaren.android.qtapplib.bean.schedule.CourseStatusBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;

import java.util.List;

/**
 * 课程的上课步骤：items 步骤，course 这节课
 */
public class CourseStatusResp {
	private List<CourseStatusBean> items;
	private OTMScheduleDto course;

	public List<CourseStatusBean> getItems() {
		return items;
	}

	public OTMScheduleDto getCourse() {
		return course;
	}
}
