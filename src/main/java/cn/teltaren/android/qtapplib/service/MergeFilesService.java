/*
 * Runs after a lesson to join its recorded mp4 segments. onStartCommand copies the intent extras
 * into a ParamteClass and hands a MergeFilesTask to the long-task pool. mergeMp3Files then
 * concatenates the segments listed in filelist.txt with FFMpegUtils. On success it points the
 * parameters at the merged file, saves the upload record and posts that record to resultHandler as
 * message 1.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;

import java.io.File;

import cn.teltaren.android.qtapplib.bean.ParamteClass;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.ffmpeg.FFMpegUtils;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 课后合并一节课的录像：录像目录里filelist.txt列出的各段mp4合成merged_<录像目录名>.mp4(上传后各课的录像同在一个目录，
 * 文件名不重)，合成的录像记入这节课的上传记录、交给上传服务，合成后服务自行停止
 */
public class MergeFilesService extends Service {

	private static final String LIST_FILE = "filelist.txt";
	private static final String MERGED_FILE = "merged_%s.mp4";

	/**
	 * 合成后是否接着上传
	 */
	public static boolean uploadAfterMerge = true;

	private final Handler resultHandler = new MergeResultHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a filepath there is no recording folder to merge, so the service stops at once.
		if (intent == null || intent.getStringExtra("filepath") == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		ParamteClass param = new ParamteClass();
		param.setFilepath(intent.getStringExtra("filepath"));
		param.setCoursdId(intent.getStringExtra("courseId"));
		param.setmVideoThumb(intent.getStringExtra("mVideoThumb"));
		param.setVideoFilePath(intent.getStringExtra("videoFilePath"));
		Parcelable bean = intent.getParcelableExtra("bean");
		param.setmCourseBean(bean);
		MergeFilesTask task = new MergeFilesTask(this, "mergeFiles");
		task.setParameter(param);
		// Merging runs on the cached long-task pool, not on the main thread where onStartCommand
		// is called.
		ThreadPoolManager.postLongTask(task);
		return START_NOT_STICKY;
	}

	/**
	 * 合成录像目录里的各段录像，合成成功后videoFilePath换成合成的文件
	 */
	void mergeMp3Files(ParamteClass param) {
		// A trailing slash is added when missing, so file names can be appended directly below.
		String dir = param.getFilepath().endsWith("/") ? param.getFilepath() : param.getFilepath() + "/";
		File listFile = new File(dir + LIST_FILE);
		// With no list file there is nothing to merge, and no result message is posted.
		if (!listFile.exists()) {
			return;
		}
		// The output is named after the folder, e.g. folder /rec/lesson42/ gives
		// /rec/lesson42/merged_lesson42.mp4.
		String output = dir + String.format(MERGED_FILE, listFile.getParentFile().getName());
		if (FFMpegUtils.concatFiles(this, listFile.getAbsolutePath(), output)) {
			param.setVideoFilePath(output);
			resultHandler.obtainMessage(1, saveMergedRecord(param)).sendToTarget();
		} else {
			DebugUtils.printLogE("MergeFilesService", "merge failed: " + listFile.getAbsolutePath());
		}
	}

	/**
	 * 合成的录像写入这节课的上传记录(没有则新建)，替换原有的记录
	 */
	private CourseReplyInfoList saveMergedRecord(ParamteClass param) {
		Course1V1Bean course = (Course1V1Bean) param.getmCourseBean();
		// The courseId extra takes precedence, and the bean is used only without it. The cast
		// above still runs in both cases, so the bean extra must be a Course1V1Bean.
		String courseId = param.getCoursdId() != null ? param.getCoursdId() : course.getCourseId();
		UploadVideoDbHelper helper = new UploadVideoDbHelper();
		CourseReplyInfoList record = helper.getUploadCourseReplyByCourseId(courseId);
		// A new record takes the course title as its video name. An existing record keeps its name
		// and only has its path, size and thumbnail replaced.
		if (record == null) {
			record = new CourseReplyInfoList();
			record.setCourseId(courseId);
			record.setVideoname(course.getTitle());
		}
		record.setFilepath(param.getVideoFilePath());
		record.setFilesize(new File(param.getVideoFilePath()).length());
		record.setVideothumburl(param.getmVideoThumb());
		helper.InsertCourseReplyList(record);
		return record;
	}
}
