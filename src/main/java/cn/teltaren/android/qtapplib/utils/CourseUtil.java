/*
 * Course list helpers: filtering sketches by type and showing a course-type tag.
 */
package cn.teltaren.android.qtapplib.utils;

import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;

import java.util.Iterator;
import java.util.List;

/**
 * 课程列表工具
 */
public class CourseUtil {

	/**
	 * 去掉不能打开介绍页的课程(只有单节课1、系列课2可以打开)，在原列表上修改并返回它
	 */
	public static List<SketchBean> discardFirstRequest(List<SketchBean> sketches) {
		// Removal goes through the iterator, so the list passed in must support remove, and the
		// caller's own list is changed.
		for (Iterator<SketchBean> it = sketches.iterator(); it.hasNext(); ) {
			int type = it.next().getType();
			if (type != 1 && type != 2) {
				it.remove();
			}
		}
		return sketches;
	}

	/**
	 * 订单列表的课程类型标签：1 专题课，2 系列课，其它不显示
	 */
	public static void setCourseType2(int courseType, TextView tagText) {
		// Every branch sets the visibility, so the result does not depend on the tag's earlier
		// state.
		if (courseType == 1) {
			tagText.setText("专题课");
			tagText.setVisibility(View.VISIBLE);
		} else if (courseType == 2) {
			tagText.setText("系列课");
			tagText.setVisibility(View.VISIBLE);
		} else {
			tagText.setVisibility(View.GONE);
		}
	}
}
