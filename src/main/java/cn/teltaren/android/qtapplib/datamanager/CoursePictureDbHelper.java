/*
 * Stores pictures sent in class, at most one row per course and page, and lists a course's
 * pictures by its courseid column.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;

import java.util.HashMap;
import java.util.List;

/**
 * @Description 课堂上发送的图片的数据库操作
 */
public class CoursePictureDbHelper extends BundleDbHelper {

	private static final String COURSE_ID = "courseid";

	/**
	 * 保存一张图片，替换同一课程同一页已有的记录
	 */
	public boolean insert(CoursePictureBean picture) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(COURSE_ID, picture.getCourseid());
		map.put("page", picture.getPage());
		// Deleting the matching course and page first keeps that pair unique; the insert result is
		// returned as is.
		deleteData(CoursePictureBean.class, map);
		return insertData(CoursePictureBean.class, picture);
	}

	/**
	 * 本课程已发送的图片
	 */
	public List<CoursePictureBean> queryList(String courseId) {
		return queryData(CoursePictureBean.class, COURSE_ID, courseId);
	}
}
