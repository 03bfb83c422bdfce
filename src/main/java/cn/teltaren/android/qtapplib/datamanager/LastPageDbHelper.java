/*
 * Keeps the last viewed page per course: insert deletes rows with the same courseid before adding
 * the new one, so each course keeps a single row when written through insert.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.LastPageBean;

import java.util.List;

/**
 * @Description 课程上次停留页码的数据库操作，每门课程只存一条
 */
public class LastPageDbHelper extends BundleDbHelper {

	private static final String COURSE_ID = "courseid";

	public boolean insert(LastPageBean lastPage) {
		deleteData(LastPageBean.class, COURSE_ID, lastPage.getCourseid());
		return insertData(LastPageBean.class, lastPage);
	}

	public List<LastPageBean> queryLastPage(String courseId) {
		return queryData(LastPageBean.class, COURSE_ID, courseId);
	}
}
