/*
 * Opens the app's SQLite database through ORMLite, creates one table per bean class listed in
 * TABLES, and hands out Daos for them. getHelper returns a shared instance built on
 * ProjectConfig.context. onCreate runs when the database file is first created. onUpgrade runs
 * when DATABASE_VERSION is raised; it drops the listed tables and creates them again, so cached
 * and local data are lost on upgrade.
 */
package cn.teltaren.android.qtapplib.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import cn.teltaren.android.qtapplib.bean.CoursePictureBean;
import cn.teltaren.android.qtapplib.bean.LastPageBean;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.GetuiMessageBean;
import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionBean;
import cn.teltaren.android.qtapplib.bean.baseData.SectionMixBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.Sketch1V1Bean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadThreadInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.BannerBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseNoticeBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.bean.schedule.HomePageSubjectStateBean;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;
import cn.teltaren.android.qtapplib.bean.schedule.TopicItemBean;
import cn.teltaren.android.qtapplib.bean.schedule.VideoReplayBean;
import cn.teltaren.android.qtapplib.bean.schedule.MuteListBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.sql.SQLException;

/**
 * @Description 数据库(ORMLite)，建表并提供各表的Dao
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "qfd.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which recreates all the tables empty.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * 数据库中的表
	 */
	private static final Class<?>[] TABLES = {NoticeBean.class, MessageBean.class, PushMessageBean.class,
			MuteListBean.class, DownloadFileInfoBean.class, DownloadThreadInfoBean.class, CourseReplyInfoList.class, CourseReplayInfoBean.class,
			Sketch1V1Bean.class, Course1V1Bean.class, AdBean.class,
			ProvinceBean.class, CityBean.class, SectionMixBean.class, GradeBean.class, SubjectBean.class, SectionBean.class,
			BannerBean.class, CourseNoticeBean.class, VideoReplayBean.class, TopicItemBean.class, SketchBean.class, HomePageSubjectStateBean.class, GetuiMessageBean.class,
			CoursePictureBean.class, LastPageBean.class};

	private static DatabaseHelper helper;
	private static Context helperContext;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 单例，Application的Context变化时重新创建
	 */
	public static synchronized DatabaseHelper getHelper() {
		// The context is compared by reference, so any new ProjectConfig.context value builds a
		// fresh helper instance.
		if (helper == null || helperContext != ProjectConfig.context) {
			helperContext = ProjectConfig.context;
			helper = new DatabaseHelper(helperContext);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		for (Class<?> table : TABLES) {
			try {
				// createTableIfNotExists leaves existing tables alone; a failure is logged and the
				// loop moves on to the next class.
				TableUtils.createTableIfNotExists(connectionSource, table);
			} catch (SQLException e) {
				DebugUtils.printLogE("DatabaseHelper", "create table " + table.getSimpleName() + " failed: " + e);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		for (Class<?> table : TABLES) {
			try {
				// ignoreErrors is true, so a missing table does not throw; any failure that does
				// throw is logged and the drops continue.
				TableUtils.dropTable(connectionSource, table, true);
			} catch (SQLException e) {
				DebugUtils.printLogE("DatabaseHelper", "drop table " + table.getSimpleName() + " failed: " + e);
			}
		}
		// Recreates the tables from the same list after all the drops.
		onCreate(database, connectionSource);
	}

	public Dao getClassDao(Class c) throws SQLException {
		// Exposes the inherited getDao with a raw Class, so callers get an untyped Dao.
		return getDao(c);
	}
}
