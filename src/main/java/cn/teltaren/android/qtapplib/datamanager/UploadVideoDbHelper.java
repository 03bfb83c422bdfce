/*
 * Tracks the review recordings of each course and their upload state: a CourseReplyInfoList row
 * per course and CourseReplayInfoBean rows for its script files. Inserts and lookups go through
 * BundleDbHelper by courseId. The update and filter methods build ORMLite statements scoped either
 * to the current user or to a single row by baseBeanId. They return the number of rows changed, or
 * 0 (null for lists) when the Dao is missing or an SQLException was reported.
 * stopUploadVideoByAttendClass and getStopUploadVideoByAttendClass work as a pair around a class:
 * the first flags unfinished uploads, and the second finds them again.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.report.ReportHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 课程复习内容(录制脚本)上传记录的数据库操作
 */
public class UploadVideoDbHelper extends BundleDbHelper {

	private static final String COURSE_ID = "courseId";
	/**
	 * 上传完成的状态
	 */
	private static final int STATUS_UPLOADED = 3;

	/**
	 * Builds the condition map on the courseId column, shared by the BundleDbHelper lookups and
	 * deletes below.
	 */
	private HashMap<String, Object> courseWhere(String courseId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(COURSE_ID, courseId);
		return map;
	}

	/**
	 * 课程的脚本文件
	 */
	public List<CourseReplayInfoBean> getScriptFilesByCourseId(String courseId) {
		return queryData(CourseReplayInfoBean.class, courseWhere(courseId));
	}

	public CourseReplyInfoList getUploadCourseReplyByCourseId(String courseId) {
		List<CourseReplyInfoList> list = queryData(CourseReplyInfoList.class, courseWhere(courseId));
		// Takes the first match, or null if there is none; InsertCourseReplyList keeps one row per
		// course.
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 还未上传完成的课程
	 */
	public List<CourseReplyInfoList> getUnUploadScriptFilesList() {
		checkMainThread();
		// Both checks run before the Dao is fetched; the query below relies on userUniqueLable.
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				return (List<CourseReplyInfoList>) (List<?>) dao.queryBuilder().where()
						.eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable))
						.and().ne("status", new SelectArg(STATUS_UPLOADED)).query();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return null;
	}

	/**
	 * 保存课程的上传记录，替换同一课程已有的记录
	 * @return 写入的行数
	 */
	public int InsertCourseReplyList(CourseReplyInfoList list) {
		// Deleting by courseId first replaces any existing record; the boolean insert result is
		// reported as 1 or 0 rows.
		deleteData(CourseReplyInfoList.class, courseWhere(list.getCourseId()));
		return insertData(CourseReplyInfoList.class, list) ? 1 : 0;
	}

	/**
	 * 保存课程的脚本文件
	 * @return 写入的条数
	 */
	public int insertCourseReplyBean(String courseId, List<CourseReplayInfoBean> list) {
		for (CourseReplayInfoBean bean : list) {
			// Each bean is stamped with courseId so getScriptFilesByCourseId can find it.
			bean.setCourseId(courseId);
		}
		// The count is all or nothing: the list size when insertData reports success, otherwise 0.
		return insertData(CourseReplayInfoBean.class, list) ? list.size() : 0;
	}

	/**
	 * 更新课程的上传状态、同步状态和完成时间
	 * @return 更新的行数
	 */
	public int updateUploadFileStatus(String courseId, int status, int syncStatus, long time) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				builder.updateColumnValue("status", status);
				builder.updateColumnValue("issyncsuc", syncStatus);
				builder.updateColumnValue("finishdt", time);
				// Only this user's row for the course changes; the return value is the row count
				// from the update.
				builder.where().eq(COURSE_ID, new SelectArg(courseId)).and().eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable));
				return builder.update();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}

	/**
	 * 上课时暂停所有未上传完成的课程(标记为上课中)
	 * @return 更新的行数
	 */
	public int stopUploadVideoByAttendClass() {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				builder.updateColumnValue("isattendclass", 1);
				// Flags every unfinished upload of the user at once, regardless of course, so
				// getStopUploadVideoByAttendClass can pick them up later.
				builder.where().ne("status", STATUS_UPLOADED).and().eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable));
				return builder.update();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}

	/**
	 * 上课时暂停、还未上传完成的课程，下课后继续上传
	 */
	public List<CourseReplyInfoList> getStopUploadVideoByAttendClass() {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				// Matches rows flagged with isattendclass 1 that are still not at status 3; rows
				// that finished after being flagged drop out.
				return (List<CourseReplyInfoList>) (List<?>) dao.queryBuilder().where()
						.eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable))
						.and().eq("isattendclass", 1)
						.and().ne("status", STATUS_UPLOADED).query();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return null;
	}

	/**
	 * 设置课程录像的缩略图
	 * @return 更新的行数
	 */
	public int updateVideoThumbUrl(String courseId, String videoThumb) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				// The string value goes in as a SelectArg, so it is a bound parameter.
				builder.updateColumnValue("videothumburl", new SelectArg(videoThumb));
				builder.where().eq(COURSE_ID, new SelectArg(courseId)).and().eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable));
				return builder.update();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}

	/**
	 * 下课：课程标记为已下课，上课中标记改为attendStatus
	 * @return 更新的行数
	 */
	public int updateFinishClassStatus(String courseId, int attendStatus) {
		checkMainThread();
		checkUserUniqueLable();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				// attendStatus overwrites the flag set by stopUploadVideoByAttendClass, so passing
				// 0 removes the course from getStopUploadVideoByAttendClass.
				builder.updateColumnValue("isattendclass", attendStatus);
				builder.updateColumnValue("isfinishclass", 1);
				builder.where().eq(COURSE_ID, new SelectArg(courseId)).and().eq(USER_UNIQUE_LABLE, new SelectArg(userUniqueLable));
				return builder.update();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}

	/**
	 * 保存录像的上传进度(只写进度，记录的其它状态如上课中标记不被覆盖)
	 * @return 更新的行数
	 */
	public int updateUploadVideo(CourseReplyInfoList bean) {
		checkMainThread();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				builder.updateColumnValue("percent", bean.getPercent());
				builder.updateColumnValue("downloadedfilesize", bean.getDownloadedfilesize());
				// Matches one row by baseBeanId and touches only percent and downloadedfilesize,
				// so the status, class flags and paths written by other methods stay as they are.
				builder.where().eq("baseBeanId", bean.getBaseBeanId());
				return builder.update();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}

	/**
	 * 录像上传完成：记下移动后的本地路径、上传地址、文件id、上传与同步状态、下课标记和完成时间
	 * @return 更新的行数
	 */
	public int updateFinishedUploadVideo(int id, String filePath, String uploadUrl, int fileId, int status,
			int syncStatus, int finishClass, long time) {
		checkMainThread();
		Dao<Object, Integer> dao = getDao(CourseReplyInfoList.class);
		if (dao != null) {
			try {
				UpdateBuilder<Object, Integer> builder = dao.updateBuilder();
				builder.updateColumnValue("filepath", new SelectArg(filePath));
				builder.updateColumnValue("uploadurl", new SelectArg(uploadUrl));
				builder.updateColumnValue("fileId", fileId);
				builder.updateColumnValue("status", status);
				builder.updateColumnValue("issyncsuc", syncStatus);
				builder.updateColumnValue("isfinishclass", finishClass);
				builder.updateColumnValue("finishdt", time);
				// Selected by baseBeanId alone, without the user check that the courseId-based
				// updates apply.
				builder.where().eq("baseBeanId", id);
				return builder.update();
			} catch (SQLException e) {
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}
}
