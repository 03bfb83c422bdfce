package cn.teltaren.android.qtapplib.utils;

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
		for (Iterator<SketchBean> it = sketches.iterator(); it.hasNext(); ) {
			int type = it.next().getType();
			if (type != 1 && type != 2) {
				it.remove();
			}
		}
		return sketches;
	}
}
