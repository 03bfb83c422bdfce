/*
 * Downloads a course's replay files into sdcard/rick/<courseId>/ and keeps a download record for
 * them, and separately gathers a course's local replay files into upload rows. The download path
 * is a chain: init loads play info, and onReplyList splits and copies the file list, then posts
 * MSG_QUERY_INFO. queryDownloadInfo inserts a record that is handled in onFileReady, which posts
 * MSG_START_DOWNLOAD, and downloadNextFile then works through pendingList from its head. The
 * handled steps go through PresenterHandler, while the two AsyncTasks build the upload list off
 * the main thread and write it through UploadVideoDbHelper.
 */
package cn.teltaren.qfd.teaching.playback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.bean.OlineBean;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.course1v1.DataRepoBean;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.callback.PlaybackCallbacks;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.model.Callbacks;
import cn.teltaren.android.qtapplib.model.manager.CourseModelManager;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.service.ScriptFileUploadService;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.af;
import com.liulishuo.filedownloader.t;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class ScriptPlayPresenter implements Callbacks.DownloadCallback,
		Callbacks.CourseReplyCallback {
	private static final String TAG = "ScriptPlayInfoPresenter";

	Context context;
	private final CourseModelManager dataModel;

	/**
	 * Type codes of replay files: getFilePath maps each one to a local path, and buildUploadList
	 * tags upload entries with them. TYPE_IM_INDEX_ALIAS has the same value 6 as TYPE_IM_INDEX,
	 * and the version file uses 8, which has no constant.
	 */
	public static final int TYPE_COURSEWARE = 1;
	public static final int TYPE_CAPTURE_WEB = 2;
	public static final int TYPE_DOODLE_BODY = 3;
	public static final int TYPE_DOODLE_INDEX = 4;
	public static final int TYPE_IM_BODY = 5;
	public static final int TYPE_IM_INDEX = 6;
	public static final int TYPE_IM_INDEX_ALIAS = 6;
	public static final int TYPE_VOICE = 7;

	/**
	 * Codes PresenterHandler dispatches on; each is sent as a fresh Message with only what set.
	 */
	public static final int MSG_START_DOWNLOAD = 100;
	public static final int MSG_QUERY_INFO = 101;
	public static final int MSG_DOWNLOAD_NEXT = 102;
	public static final int MSG_START_UPLOAD = 103;

	String courseId;
	/**
	 * Sum of every reply bean's size from splitCourseData; it becomes both the finished size and
	 * the file length of the download record.
	 */
	long totalSize = 0;
	long transferredSize = 0;
	DownloadFileInfoBean downloadInfo;
	/**
	 * Files still to download; downloadNextFile always reads index 0 and removes it when that file
	 * has no URL or is already present.
	 */
	ArrayList<CourseReplayInfoBean> pendingList = new ArrayList<CourseReplayInfoBean>();
	PlaybackCallbacks.StateCallback listener;
	/**
	 * Built in a field initializer without a Looper, so it binds to the looper of the thread that
	 * constructs the presenter, and that thread must have one.
	 */
	Handler messageHandler = new PresenterHandler((this));

	private CourseReplyInfoList courseReplyInfo;
	private ArrayList<CourseReplayInfoBean> coursewareList = new ArrayList<CourseReplayInfoBean>();
	private ArrayList<CourseReplayInfoBean> captureList = new ArrayList<CourseReplayInfoBean>();
	private t downloadListener;
	private String userId;
	boolean hasVoice = true;
	private int totalCount = 0;

	public ScriptPlayPresenter(Context context, CourseModelManager dataModel,
							   PlaybackCallbacks.StateCallback listener) {
		this.dataModel = dataModel;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload() {
		af.a().e();
		DebugUtils.printLogD("czq", "pause download-----");
		// Rows for files not yet downloaded are deleted only when some remain in pendingList.
		if (null != pendingList && pendingList.size() > 0) {
			removeUncompleteList();
		}
	}

	public void init(String userId, String courseId) {
		this.userId = userId;
		this.courseId = courseId;
		// loadPlayInfo asks for the course the data model is bound to
		dataModel.bindCourse(context, new DataRepoBean(courseId));
		// Passes this presenter as the callback; onReplyList continues the chain from the returned
		// list.
		dataModel.loadPlayInfo(context, this);
	}

	/**
	 * Builds the download record of this course and hands it to the data
	 * model.
	 */
	final void queryDownloadInfo() {
		// With userId "u1" and courseId "c9", the record gets file name "u1", id string "u1c9.mp4"
		// and file id "c9", dated now, with a null Uri argument.
		downloadInfo = buildDownloadInfo(null, userId, new Date(), userId
				+ courseId + ".mp4", courseId);
		// Passes this presenter as the callback; the resulting record is handled in onFileReady.
		dataModel.insertDownloadFileIfAbsent(context, courseId, downloadInfo,
				this);

		ReportHelper.logDebug("ScriptPlayInfoPresenter",
				"queryDownloadInfo courseid = " + courseId);
	}

	/**
	 * 数据分类 课件和板书分开下载
	 */
	private void splitCourseData(CourseReplyInfoList courseReplyInfo) {
		// Storing the list here is what lets downloadNextFile act, since that method does nothing
		// while courseReplyInfo is null.
		this.courseReplyInfo = courseReplyInfo;
		totalSize = 0;
		int len = courseReplyInfo.getCourseDataUrl().size();
		for (int i = 0; i < len; i++) {
			CourseReplayInfoBean bean = new ArrayList<CourseReplayInfoBean>(
					courseReplyInfo.getCourseDataUrl()).get(i);
			if (TYPE_COURSEWARE == bean.getType()) {
				coursewareList.add(bean);
			} else if (TYPE_CAPTURE_WEB == bean.getType()) {
				captureList.add(bean);
			}
			// Every bean counts toward totalSize, including types other than courseware and
			// capture.
			totalSize += bean.getSize();
		}
	}

	public ArrayList<CourseReplayInfoBean> getCoursewareList() {
		return coursewareList;
	}

	public ArrayList<CourseReplayInfoBean> getCaptureList() {
		return captureList;
	}

	/**
	 * 收集未下课课程的资料文件并保存到上传表，然后启动上传服务
	 */
	public void uploadUnfinishedCourse(OlineBean bean, Course1V1Bean course1V1Bean) {
		ScriptUploadTask uploadTask = new ScriptUploadTask();
		uploadTask.execute(bean, course1V1Bean);
	}

	/**
	 * 收集已下课课程的资料文件并保存到上传表
	 */
	public void uploadFinishedCourse(OlineBean bean, Course1V1Bean course1V1Bean) {
		FinishedUploadTask uploadTask = new FinishedUploadTask();
		uploadTask.execute(bean, course1V1Bean);
	}

	/**
	 * Same directory that getFilePath uses for courseware and capture pages, e.g. course "c9"
	 * gives <external storage>/rick/c9/courseware/.
	 */
	public String getCoursewareDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/rick/"
				+ courseId + "/courseware/";
	}

	/**
	 * 根据类型获取不同地址的本地文件
	 */
	private String getFilePath(int type, int pageId) {
		String filePath = "";
		// 回放文件下载到脚本播放器读取的目录 sdcard/rick/<courseId>/
		String scriptPath = Environment.getExternalStorageDirectory().getPath() + "/rick/" + courseId + "/";
		// Courseware and captured pages share courseware/<pageId>.jpg, so their page ids must
		// differ. For example, type 3 with page 5 in course "c9" gives .../rick/c9/doodle_body_5,
		// and any type not listed yields an empty string.
		switch (type) {
			case TYPE_COURSEWARE:
				filePath = scriptPath + "courseware/" + pageId + ".jpg";
				break;
			case TYPE_CAPTURE_WEB:
				filePath = scriptPath + "courseware/" + pageId + ".jpg";
				break;
			case TYPE_DOODLE_BODY:
				filePath = scriptPath + "doodle_body_" + pageId;
				break;
			case TYPE_DOODLE_INDEX:
				filePath = scriptPath + "doodle_index";
				break;
			case TYPE_IM_BODY:
				filePath = scriptPath + "im_body";
				break;
			case TYPE_IM_INDEX:
				filePath = scriptPath + "im_index";
				break;
			case TYPE_VOICE:
				filePath = scriptPath + "voice.mp4";
				break;
			case 8:
				filePath = scriptPath + "ver";
				break;
			default:
				break;
		}
		return filePath;
	}

	/**
	 * 下载待下载列表中的下一个文件
	 */
	final void downloadNextFile() {
		if (courseReplyInfo != null) {
			// 初始化下载监听器
			initDownloadListener();
			if (pendingList.size() > 0) {
				CourseReplayInfoBean bean = pendingList.get(0);
				DebugUtils.printLogD(
						"czq1",
						"download file type = " + bean.getType()
								+ " , download list size = "
								+ pendingList.size());
				DebugUtils.printLogD("czq1",
						"download file url = " + bean.getUrl());
				String filePath = getFilePath(bean.getType(), bean.getPageId());
				// An unlisted type gives an empty path; the method returns with the bean still at
				// the head and no message posted, so nothing further downloads until another
				// download message arrives.
				if (TextUtils.isEmpty(filePath)) {
					return;
				}
				// A bean without a URL is dropped, and the next file is requested through the
				// handler rather than by a direct call, so a run of such beans does not nest
				// calls.
				if (TextUtils.isEmpty(bean.getUrl())) {
					pendingList.remove(0);
					Message msg = new Message();
					msg.what = MSG_DOWNLOAD_NEXT;
					messageHandler.sendMessage(msg);
					ReportHelper.reportException(new Throwable(
							"download file url is empty"), ReportHelper
							.getReportIdVariantC());
					return;
				}

				//设置课程封面
				if (bean.getType() == 1 && bean.getPageId() == 1) {
					downloadInfo.setCover_url(bean.getUrl());
				}

				// The listener passed here is the one just created by initDownloadListener; the
				// task's h() call is made only when the status below is not -3.
				a_2 downloadTask = af.a()
						.a(bean.getUrl()).a(filePath).b(100)
						.a(downloadListener);
				byte status = af.a().a(bean.getUrl(), filePath);
				DebugUtils.printLogD("czq", "before download,get status = "
						+ status);
				// 文件已存在直接返回完成
				if (status == -3) {
					pendingList.remove(0);
					// When the present file was the last one, the listener gets the final progress
					// and the record is marked finished; otherwise the next file is requested
					// through the handler.
					if (pendingList.size() <= 0) {
						if (listener != null) {
							// Reports 7 (the value of TYPE_VOICE) when hasVoice is set and 6
							// (TYPE_IM_INDEX) otherwise, with zero counts.
							int type = 6;
							if (hasVoice) {
								type = 7;
							}
							listener.onProgress(type, 0, 0, 0);
						}
						markFinished();
					} else {
						Message msg = new Message();
						msg.what = MSG_DOWNLOAD_NEXT;
						messageHandler.sendMessage(msg);
					}
				} else {
					downloadTask.h();
				}
			} else {
				// Reached when the list is empty on entry, e.g. a reply with no file URLs; the
				// listener is told to stop and the record is not marked finished.
				ReportHelper.reportException(new Throwable(
						"download file list is empty"), ReportHelper
						.getReportIdVariantC());
				if (listener != null) {
					listener.onStop();
				}
			}
		}
	}

	/**
	 * 初始化FileDownloader监听器
	 */
	private void initDownloadListener() {
		downloadListener = new ScriptDownloadListener(this);
	}

	/**
	 * Marks the record fully downloaded (both sizes totalSize, status 6, watched) and persists it.
	 */
	final void markFinished() {
		// Both sizes come from totalSize, the sum of declared bean sizes, not from
		// transferredSize; downloadInfo must already be set.
		downloadInfo.setFinished_size(totalSize);
		downloadInfo.setFile_length(totalSize);
		ReportHelper.logDebug("czq", "download completed, mFileSize = " + totalSize);
		downloadInfo.setFile_status(6);
		downloadInfo.setIswatched(true);
		updateDownloadStatus();
	}

	/**
	 * 更新数据库中的下载状态
	 */
	final void updateDownloadStatus() {
		SaveInfoTask saveTask = new SaveInfoTask(this,
				"updateDownLoadStatus2DB");
		saveTask.postLongTask();
	}

	/**
	 * 未完成的下载列表在数据库表中的行记录删除
	 */
	private void removeUncompleteList() {
		DeleteInfoTask deleteTask = new DeleteInfoTask(this,
				"removeUnCompleteList2DB");
		deleteTask.postLongTask();
	}

	/**
	 * create a file info bean and get ready to download record into database
	 * later.
	 */
	private DownloadFileInfoBean buildDownloadInfo(Uri fileUrl, String fileName,
												   Date date, String idString, String fileId) {
		// fileUrl is not read; the record starts at status 1 with zero sizes and empty URLs, and
		// markFinished later moves it to status 6.
		DownloadFileInfoBean info = new DownloadFileInfoBean();
		info.setFile_id(fileId);
		info.setDownload_date(date.getTime());
		info.setFile_name(fileName);
		info.setFile_type("mp4");
		info.setFinished_size(0);
		DebugUtils.printLogD("czq", "getDownloadFileInfo, setFinished_size = 0");
		info.setId_string(idString);
		info.setType(2);
		info.setFile_status(1);
		info.setFile_length(0);
		info.setFile_url("");
		info.setEncode_url("");
		return info;
	}

	@Override
	public void onReplyList(CourseReplyInfoList result) {
		if (null != result) {
			DebugUtils.printLogD("czq", "get reply bean ok");
			ReportHelper.logDebug(TAG, "get reply bean ok");
			// splitCourseData must run first: it sets courseReplyInfo and totalSize, which the
			// copy below and the later steps read.
			splitCourseData(result);
			// 保存到数据库
			dataModel.insertCourseReplies(result);
			// A copy, so removing handled files from pendingList leaves the reply's own list
			// intact.
			pendingList = new ArrayList<CourseReplayInfoBean>(
					courseReplyInfo.getCourseDataUrl());
			// Number of files at the start of this run.
			totalCount = pendingList.size();
			// The next step, queryDownloadInfo, runs from the handler.
			Message msg = new Message();
			msg.what = MSG_QUERY_INFO;
			messageHandler.sendMessage(msg);
		} else {
			// A null reply ends the run through listener.onStop, and nothing is stored.
			ReportHelper.reportException(new Throwable(
					"get reply bean ok, but bean is null"), ReportHelper
					.getReportIdVariantC());
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	@Override
	public void onCancel() {
		DebugUtils.printLogD("czq", "on failed");
		ReportHelper.reportException(new Throwable("request api faile"),
				ReportHelper.getReportIdVariantC());
		if (listener != null) {
			listener.onStop();
		}
	}

	@Override
	public void onFileReady(DownloadFileInfoBean result) {
		if (result != null) {
			ReportHelper.logDebug("czq",
					"get download bean ok, total size = " + totalSize);
			// The record is stored with both sizes already equal to totalSize, before any file is
			// downloaded.
			result.setFile_length(totalSize);
			result.setFinished_size(totalSize);
			// 保存下载记录到数据库
			dataModel.insertDownloadFile(result);
			// The first download starts only after the record has been stored.
			Message msg = new Message();
			msg.what = MSG_START_DOWNLOAD;
			messageHandler.sendMessage(msg);
		} else {
			// A null record ends the run the same way as a null reply.
			ReportHelper.reportException(new Throwable("get download bean ok"),
					ReportHelper.getReportIdVariantC());
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	/**
	 * Builds upload entries from local files in a fixed order: assistant courseware, courseware,
	 * captured pages, doodle bodies, doodle index, im_body, im_index and ver. Sizes are summed
	 * into a local total that is written to courseReplyInfo, and a null courseReplyInfo gives an
	 * empty list.
	 */
	private ArrayList<CourseReplayInfoBean> buildUploadList(OlineBean bean,
			Course1V1Bean course1V1Bean, CourseReplyInfoList courseReplyInfo) {
		ArrayList<CourseReplayInfoBean> fileList = new ArrayList<CourseReplayInfoBean>();
		long totalSize = 0;
		if (courseReplyInfo != null) {
			// 课件
			int coursewareUrlsSize = bean.getCourseUrls().size();
			// Assistant pages get ids 0 to n-1 and course pages follow; e.g. 2 assistant and 3
			// course pages give 0,1 and then 2,3,4.
			int assistantCoursewareUrlSize = bean.getAssistantCourseWareSize();
			for (int i = 0; i < assistantCoursewareUrlSize; i++) {
				CourseReplayInfoBean info = new CourseReplayInfoBean();
				info.setCourseId(course1V1Bean.getCourseId());
				info.setType(TYPE_COURSEWARE);
				info.setPageId(i);
				String url = bean.getAssistantCourseUrls().get(i);
				info.setUrl(url);
				// The local copy is looked up under the picture file name with ".jpg" removed;
				// courseware entries are added even when that size is zero, unlike the kinds
				// below.
				String path = TeachingConstant.COURSE_WARES_DIR
						+ FileUtil.getPicFileName(url);
				path = path.replace(".jpg", "");
				long size = FileUtil.getFileSizeByte(path, false);
				DebugUtils.printLogD("czq",
						"updaload assistant courseware url = " + info.getUrl()
								+ " ,size = " + info.getSize());
				totalSize += size;
				info.setSize(size);
				fileList.add(info);
			}
			for (int i = 0; i < coursewareUrlsSize; i++) {
				CourseReplayInfoBean info = new CourseReplayInfoBean();
				info.setCourseId(course1V1Bean.getCourseId());
				info.setType(TYPE_COURSEWARE);
				info.setPageId(assistantCoursewareUrlSize + i);
				String url = bean.getCourseUrls().get(i);
				info.setUrl(url);
				String path = TeachingConstant.COURSE_WARES_DIR
						+ FileUtil.getPicFileName(url);
				path = path.replace(".jpg", "");
				long size = FileUtil.getFileSizeByte(path, false);
				DebugUtils.printLogD("czq", "updaload file type = "
						+ info.getType() + " ,url  = " + info.getUrl()
						+ " ,size = " + info.getSize());
				totalSize += size;
				info.setSize(size);

				fileList.add(info);
			}
			// 捕捉网页
			Map<Integer, String> captureWebUrls = bean.getCaptureWebUrls();
			if (null != captureWebUrls) {
				int capturewebSize = captureWebUrls.size();
				for (int i = 0; i < capturewebSize; i++) {
					CourseReplayInfoBean info = new CourseReplayInfoBean();
					info.setCourseId(course1V1Bean.getCourseId());
					info.setType(TYPE_CAPTURE_WEB);
					// Captures are numbered after course, assistant and draft pages, e.g. 3 + 2 +
					// 1 gives 6 for the first, which keeps them apart from courseware ids in
					// courseware/<pageId>.jpg.
					info.setPageId(bean.getCourseUrls().size()
							+ bean.getAssistantCourseUrls().size()
							+ bean.getDraftUrls().size() + i);
					String url = bean.getCaptureWebUrls().get(i);
					info.setUrl(url);
					long size = 0;
					// 课程草稿取的是草稿路径
					String imgPath = bean.getCoursePictureList().get(i)
							.getLocalurl();
					// A picture under the account cache directory uses its file size, falling back
					// to the web file count when that is not positive; other pictures use the web
					// file count. A capture with no positive size is left out.
					if (imgPath.contains(FileUtil.getAccountCacheImageDir())) {
						size = FileUtil.getFileSizeByte(imgPath, false);
						if (size <= 0) {
							size = FileUtil.getWebFileCount(url);
						}
					} else {
						// 课程网页取网页计数
						size = FileUtil.getWebFileCount(url);
					}
					DebugUtils.printLogD("czq", "updaload file type = "
							+ info.getType() + " ,url  = " + info.getUrl()
							+ " ,size = " + info.getSize() + " ，pageID = "
							+ info.getPageId());
					if (size > 0) {
						info.setSize(size);
						fileList.add(info);
						totalSize += size;
					}
				}
			}
			// 获取涂鸦数据文件, 涂鸦数据文件以doodle_body_***形式命名
			ArrayList<String> doodleFileList = FileUtil.GetFiles(
					FileUtil.getScriptFilePath(course1V1Bean.getCourseId()),
					"doodle_body_", true);
			int fileCount = 0;
			if (null != doodleFileList) {
				fileCount = doodleFileList.size();
			}
			for (int i = 0; i < fileCount; i++) {
				CourseReplayInfoBean info = new CourseReplayInfoBean();
				String url = doodleFileList.get(i);
				// The page id is the text after the last underscore, e.g. .../doodle_body_12 gives
				// 12. A non-numeric suffix throws NumberFormatException, which the calling task
				// catches, so no rows are written.
				int pageId = Integer.parseInt(url.substring(url
						.lastIndexOf("_") + 1));
				info.setCourseId(course1V1Bean.getCourseId());
				info.setType(TYPE_DOODLE_BODY);
				info.setPageId(pageId);
				info.setUrl(doodleFileList.get(i));
				// url即是本地地址
				long size = FileUtil.getFileSizeByte(doodleFileList.get(i),
						false);
				if (size > 0) {
					totalSize += size;
					info.setSize(size);
					DebugUtils.printLogD("czq", "updaload file type = "
							+ info.getType() + " ,url  = " + info.getUrl()
							+ " ,size = " + info.getSize());
					fileList.add(info);
				}
			}
			// 上传doodle_index文件
			CourseReplayInfoBean doodleIndexInfo = new CourseReplayInfoBean();
			String filePath = FileUtil
					.getScriptFilePath(course1V1Bean.getCourseId())
					+ "doodle_index";
			doodleIndexInfo.setCourseId(course1V1Bean.getCourseId());
			doodleIndexInfo.setType(TYPE_DOODLE_INDEX);
			doodleIndexInfo.setPageId(0);
			doodleIndexInfo.setUrl(filePath);
			long doodleIndexFileSize = FileUtil
					.getFileSizeByte(filePath, false);
			// url即是本地地址
			if (doodleIndexFileSize > 0) {
				totalSize += doodleIndexFileSize;
				doodleIndexInfo.setSize(doodleIndexFileSize);
				DebugUtils.printLogD("czq",
						"updaload file type = " + doodleIndexInfo.getType()
								+ " ,url  = " + doodleIndexInfo.getUrl()
								+ " ,size = " + doodleIndexInfo.getSize());
				fileList.add(doodleIndexInfo);
			}
			//im_body
			CourseReplayInfoBean imBodyInfo = new CourseReplayInfoBean();
			String imBodyPath = FileUtil
					.getScriptFilePath(course1V1Bean.getCourseId())
					+ "im_body";
			imBodyInfo.setCourseId(course1V1Bean.getCourseId());
			imBodyInfo.setType(TYPE_IM_BODY);
			imBodyInfo.setPageId(0);
			imBodyInfo.setUrl(imBodyPath);
			long imBodyFileSize = FileUtil.getFileSizeByte(imBodyPath, false);

			if (imBodyFileSize > 0) {
				DebugUtils.printLogD("czq",
						"updaload file type = " + imBodyInfo.getType()
								+ " ,url  = " + imBodyInfo.getUrl()
								+ " ,size = " + imBodyInfo.getSize());
				totalSize += imBodyFileSize;
				imBodyInfo.setSize(imBodyFileSize);
				fileList.add(imBodyInfo);
			}
			//im_index
			CourseReplayInfoBean imIndexInfo = new CourseReplayInfoBean();
			String imIndexPath = FileUtil
					.getScriptFilePath(course1V1Bean.getCourseId())
					+ "im_index";
			imIndexInfo.setCourseId(course1V1Bean.getCourseId());
			imIndexInfo.setType(TYPE_IM_INDEX);
			imIndexInfo.setPageId(0);
			imIndexInfo.setUrl(imIndexPath);
			long imIndexFileSize = FileUtil.getFileSizeByte(imIndexPath, false);
			DebugUtils.printLogD("czq",
					"updaload file type = " + imIndexInfo.getType()
							+ " ,url  = " + imIndexInfo.getUrl() + " ,size = "
							+ imIndexInfo.getSize());
			// url即是本地地址
			if (imIndexFileSize > 0) {
				totalSize += imIndexFileSize;
				imIndexInfo.setSize(imIndexFileSize);
				fileList.add(imIndexInfo);
			}

			//ver
			CourseReplayInfoBean verInfo = new CourseReplayInfoBean();
			String verPath = FileUtil
					.getScriptFilePath(course1V1Bean.getCourseId())
					+ "ver";
			verInfo.setCourseId(course1V1Bean.getCourseId());
			// 8 is the type that getFilePath maps to the ver file.
			verInfo.setType(8);
			verInfo.setPageId(0);
			verInfo.setUrl(verPath);
			long verSize = FileUtil.getFileSizeByte(verPath, false);
			DebugUtils.printLogD("czq",
					"updaload file type = " + verInfo.getType()
							+ " ,url  = " + verInfo.getUrl() + " ,size = "
							+ verInfo.getSize());
			// url即是本地地址
			if (verSize > 0) {
				totalSize += verSize;
				verInfo.setSize(verSize);
				fileList.add(verInfo);
			}

			// The total is stored on the reply list, which the calling task then inserts.
			courseReplyInfo.setFilesize(totalSize);
		}
		return fileList;
	}

	/**
	 * Runs buildUploadList and the two inserts on a background thread, then starts
	 * ScriptFileUploadService on the main thread in onPostExecute. Arguments must be passed in the
	 * order (OlineBean, Course1V1Bean).
	 */
	public class ScriptUploadTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... bean) {
			return uploadInBackground(bean);
		}

		@Override
		protected void onPostExecute(Void result) {
			onUploadDone(result);
		}

		protected Void uploadInBackground(Object... values) {
			Course1V1Bean bean = (Course1V1Bean) values[1];
			OlineBean lineBean = (OlineBean) values[0];
			try {
				// Writes the presenter's courseId from the background thread; onUploadDone and
				// later path lookups then use this course.
				courseId = bean.getCourseId();
				CourseReplyInfoList courseReplyInfoList = new CourseReplyInfoList();
				courseReplyInfoList.setCourseId(bean.getCourseId());
				courseReplyInfoList.setVideoname(bean.getTitle());
				courseReplyInfoList.setType(2);
				courseReplyInfoList.setStatus(2);
				// Marked as not finished (0); FinishedUploadTask writes 1 here.
				courseReplyInfoList.setIsfinishclass(0);

				// The first course URL is the thumbnail; an empty list throws, the catch reports
				// it, and onPostExecute still starts the service.
				courseReplyInfoList.setVideothumburl(lineBean.getCourseUrls().get(0));

				ArrayList<CourseReplayInfoBean> fileList = buildUploadList(
						lineBean, bean, courseReplyInfoList);

				courseReplyInfoList.setCourseDataUrl(fileList);
				// The list row is inserted first, then one row per file under the same course id.
				UploadVideoDbHelper uploadVideoDbHelper = new UploadVideoDbHelper();
				uploadVideoDbHelper.InsertCourseReplyList(courseReplyInfoList);

				// 保存到数据库
				uploadVideoDbHelper.insertCourseReplyBean(
						bean.getCourseId(), fileList);
			} catch (Exception ex) {
				DebugUtils.d("czq", ex.toString());
				ReportHelper.reportException(ex, ReportHelper
						.getReportIdVariantB());
			}
			return null;
		}

		protected void onUploadDone(Void result) {
			super.onPostExecute(result);
			// The service gets the current upload state as "cmd" plus the course id, the same
			// extras that PresenterHandler sends for MSG_START_UPLOAD.
			Intent intent = new Intent(context, ScriptFileUploadService.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cmd", ScriptFileUploadService.currentState);
			bundle.putString("courseId", courseId);
			intent.putExtras(bundle);
			context.startService(intent);
		}
	}

	/**
	 * Same steps as ScriptUploadTask, but with isfinishclass 1, and no service is started after
	 * the rows are written.
	 */
	public class FinishedUploadTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... bean) {
			return uploadFinishedInBackground(bean);
		}

		@Override
		protected void onPostExecute(Void result) {
			onFinishedUploadDone(result);
		}

		protected Void uploadFinishedInBackground(Object... values) {
			Course1V1Bean bean = (Course1V1Bean) values[1];
			OlineBean lineBean = (OlineBean) values[0];
			try {
				courseId = bean.getCourseId();
				CourseReplyInfoList courseReplyInfoList = new CourseReplyInfoList();
				courseReplyInfoList.setCourseId(bean.getCourseId());
				courseReplyInfoList.setVideoname(bean.getTitle());
				courseReplyInfoList.setType(2);
				courseReplyInfoList.setStatus(2);
				courseReplyInfoList.setIsfinishclass(1);

				courseReplyInfoList.setVideothumburl(lineBean.getCourseUrls()
						.get(0));

				ArrayList<CourseReplayInfoBean> fileList = buildUploadList(
						lineBean, bean, courseReplyInfoList);

				courseReplyInfoList.setCourseDataUrl(fileList);
				UploadVideoDbHelper uploadVideoDbHelper = new UploadVideoDbHelper();
				uploadVideoDbHelper.InsertCourseReplyList(courseReplyInfoList);

				// 保存到数据库
				uploadVideoDbHelper.insertCourseReplyBean(
						bean.getCourseId(), fileList);
			} catch (Exception ex) {
				ReportHelper.reportException(ex, ReportHelper
						.getReportIdVariantB());
			}
			return null;
		}

		protected void onFinishedUploadDone(Void result) {
			super.onPostExecute(result);
		}
	}
}
