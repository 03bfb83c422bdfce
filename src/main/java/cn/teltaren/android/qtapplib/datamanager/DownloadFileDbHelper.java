/*
 * Works on the offline download tables. It counts and flags watched files, collects distinct
 * subject names, and removes a file together with its download-thread rows and its data on
 * external storage. The two methods that build ORMLite queries directly print and report any
 * SQLException, then do nothing or return 0. The rest go through BundleDbHelper's NoRole helpers.
 */
package cn.teltaren.android.qtapplib.datamanager;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadThreadInfoBean;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.scriptplayer.ScriptFiles;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import android.os.Environment;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 离线下载文件表：科目、已看标记及删除
 */
public class DownloadFileDbHelper extends BundleDbHelper {

	private static final String FILE_ID = "file_id";
	private static final String FILE_STATUS = "file_status";
	private static final String IS_WATCHED = "iswatched";
	private static final String SUBJECT_NAME = "subject_name";

	/**
	 * 下载完成(状态6)但还没看过的文件数
	 */
	public int queryUnWatchedFileCount() {
		checkMainThread();
		Dao<Object, Integer> dao = getDao(DownloadFileInfoBean.class);
		if (dao != null) {
			try {
				// Counts rows with file_status 6 whose iswatched is false; a missing Dao also
				// yields 0.
				return (int) dao.queryBuilder().where().eq(FILE_STATUS, 6).and().eq(IS_WATCHED, false).countOf();
			} catch (SQLException e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
		return 0;
	}

	/**
	 * 全部文件标为已看
	 */
	public void setAllFileToWatched() {
		checkMainThread();
		Dao<Object, Integer> dao = getDao(DownloadFileInfoBean.class);
		if (dao != null) {
			try {
				// The update has no where clause, so every row in the table is set to watched.
				UpdateBuilder<Object, Integer> updateBuilder = dao.updateBuilder();
				updateBuilder.updateColumnValue(IS_WATCHED, true);
				updateBuilder.update();
			} catch (SQLException e) {
				e.printStackTrace();
				ReportHelper.reportException(e, ReportHelper.getReportIdVariantH());
			}
		}
	}

	public void updateFileToWatched(String fileId, boolean watched) {
		HashMap<String, Object> where = new HashMap<String, Object>();
		where.put(FILE_ID, fileId);
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(IS_WATCHED, watched);
		updateDataNoRole(DownloadFileInfoBean.class, where, values);
	}

	/**
	 * 已下载文件的科目名(去重，按首次出现的顺序)
	 */
	public List<String> queryAllSubjects() {
		List<String> subjects = new ArrayList<String>();
		List<DownloadFileInfoBean> files = queryForAllNoRole(DownloadFileInfoBean.class);
		if (files != null) {
			for (DownloadFileInfoBean file : files) {
				String subject = file.getSubject_name();
				// List.contains keeps the first occurrence of each name and skips null or empty
				// names; each check scans the list built so far.
				if (subject != null && subject.length() > 0 && !subjects.contains(subject)) {
					subjects.add(subject);
				}
			}
		}
		return subjects;
	}

	/**
	 * 删除文件的下载记录、分段进度及本地文件(录播课没有本地文件，删除它下载到的目录 sdcard/rick/<courseId>/)
	 */
	public void deleteScriptFilesInfo(String fileId) {
		// Records are read before deletion, so their URLs and local paths are still known.
		List<DownloadFileInfoBean> files = queryDataNoRole(DownloadFileInfoBean.class, FILE_ID, fileId);
		if (files != null) {
			for (DownloadFileInfoBean file : files) {
				if (file.getFile_url() != null) {
					// Thread progress rows are matched by the file's download URL.
					deleteDataNoRole(DownloadThreadInfoBean.class, "url", file.getFile_url());
				}
				if (file.getLocal_url() != null) {
					FileUtil.deleteFile(file.getLocal_url());
				} else {
					// With no local path, the directory named after fileId, under the external
					// storage root plus ScriptFiles.RICK_DIR, is emptied and then removed.
					File dir = new File(Environment.getExternalStorageDirectory().getPath() + ScriptFiles.RICK_DIR, fileId);
					FileUtil.deleteDir(dir.getPath());
					dir.delete();
				}
			}
		}
		deleteDataNoRole(DownloadFileInfoBean.class, FILE_ID, fileId);
	}

	/**
	 * 按下载地址查下载记录，没有时为null
	 */
	public DownloadFileInfoBean getDownloadFileInfoByFileUrl(String fileUrl) {
		List<DownloadFileInfoBean> files = queryDataNoRole(DownloadFileInfoBean.class, "file_url", fileUrl);
		// When several rows share the same file_url, the first one returned is used.
		return files == null || files.isEmpty() ? null : files.get(0);
	}
}
