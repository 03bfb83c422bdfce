/*
 * Uploads recorded course videos one at a time. Each start either appends the CourseReplyInfoList
 * from the "bean" extra or replaces the queue with a passed list, then uploads the head of the
 * queue. The sizes map, keyed by bean id, stops the same bean from being queued twice. A missing
 * file is dropped and the next one tried. Upload results go to VideoUploadCallback. Database and
 * server status updates go through pool tasks and uploadVideoInfo2.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UpDownLoadApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.upDownload.UploadVideoInfoReq;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;
import cn.thinkjoy.startup.blockupload.upload.UploadManager;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;
import cn.thinkjoy.startup.blockupload.upload.moudle.JinShanCloundData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUploadService extends Service {

	public static final String EXTRA_UPLOAD_LIST = "UploadList";
	public static final String EXTRA_IS_UPLOAD_LIST = "isUploadList";
	/**
	 * Static flag: onCreate clears it and markReady sets it. While it is set, starts are refused
	 * and the service stops itself.
	 */
	public static boolean ready = true;
	IUploadHandler uploadHandler;
	/**
	 * Holds the ids of queued beans, with each id as both key and value, so duplicates can be
	 * rejected.
	 */
	Map<Integer, Integer> sizes = new HashMap<Integer, Integer>();
	/**
	 * Upload queue; the entry at index 0 is the one being uploaded.
	 */
	List<CourseReplyInfoList> list = new ArrayList<CourseReplyInfoList>();
	private UploadManager uploadManager;

	@Override
	public void onCreate() {
		super.onCreate();
		uploadManager = UploadManager.newInstance();
		ready = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugUtils.d("[service]", "====VideoUploadService===onStartCommand===");
		CourseReplyInfoList bean = null;
		boolean isUploadList = false;
		if (intent != null) {
			bean = intent.getParcelableExtra("bean");
			isUploadList = intent.getBooleanExtra(EXTRA_IS_UPLOAD_LIST, false);
			if (isUploadList) {
				// With the flag set, the passed list replaces the whole queue; if the extra is
				// missing, the queue becomes null here and is recreated below.
				list = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
			}
		}
		// A start with neither the list flag nor a bean does nothing.
		if (isUploadList || (intent != null && bean != null)) {
			if (ready) {
				stopSelf();
				return START_NOT_STICKY;
			}
			if (list == null){
				list = new ArrayList<CourseReplyInfoList>();
			}
			if (sizes == null){
				sizes = new HashMap<Integer, Integer>();
			}
			// A bean is appended only once per id: two starts with id 7 queue it once.
			if (bean != null && !sizes.containsKey(bean.getBaseBeanId())) {
				list.add(bean);
				sizes.put(bean.getBaseBeanId(), bean.getBaseBeanId());
			}
			if(list != null && list.size() > 0 && list.get(0) != null){					
				// Every accepted start cancels the running upload and starts the head of the queue
				// again.
				if(uploadHandler != null){
					uploadHandler.cancel();uploadHandler = null;
				}
				DebugUtils.d("[service]","====VideoUploadService===upload the first video==="+list.get(0).getVideoname());
				startUpload(list.get(0));
			}
		}
		// START_NOT_STICKY, so the system does not recreate the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Uploads one bean, or skips it if its file is missing. The name is taken from the last path
	 * segment: "/sdcard/a/v.mp4" gives "v.mp4". A path ending in "/", a path with no "/" or a null
	 * path falls back to getVideoname().
	 */
	final void startUpload(CourseReplyInfoList bean) {
		String fileName = null;
		String filePath = bean.getFilepath();
		if (filePath != null && filePath.lastIndexOf("/") > -1 && !filePath.endsWith("/")) {
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		} else {
			fileName = bean.getVideoname();
		}

		DebugUtils.d("[app]", "id="+bean.getBaseBeanId()+",fileName=" + fileName + ",filePath = " + bean.getFilepath());
		// A missing file is removed from both the queue and the id map, then the new head is tried
		// by a recursive call, so a run of missing files is skipped in one call chain.
		if (filePath == null || !(new File(filePath).exists())) {
			DebugUtils.printLogD("[app]", "文件不存在！");
			sizes.remove(bean.getBaseBeanId());
            list.remove(0);
          
			if(list != null && list.size() > 0 && list.get(0) != null){
				if(uploadHandler != null){
					uploadHandler.cancel();uploadHandler = null;
				}
				DebugUtils.d("[service]","====VideoUploadService===upload the next video==="+list.get(0).getVideoname());
				startUpload(list.get(0));
			}
		} else {
			uploadHandler = uploadManager.requestUploadFile(getApplicationContext(), 
					new UploadData(fileName,bean.getFilepath(),new VideoUploadCallback(VideoUploadService.this,bean),new JinShanCloundData()));
			// The handler is stored on the bean so that this upload can be reached through the
			// bean.
			bean.setUploadHander(uploadHandler);
		}

	}

	final void updateFinishedUploadVideoTask(final int beanId,
			final String filePath, final String uploadPath, final int state,
			final int syncState, final int fileState,final int burningState,final long length) {
		// Queues the database update as a pool long task that carries every status field.
		new VideoFinishedUpdateTask(this, "updateFinishedUploadVideoTask",
				beanId, filePath, uploadPath, state, syncState,fileState,burningState,length)
				.postLongTask();
	}

	final void updateUploadTask(CourseReplyInfoList bean) {
		new VideoUpdateTask(this, "updateUploadVideoTask", bean).postLongTask();
	}

    /**
     * 通知后台更改状态
     * @param bean
     * @param uploadData
     * @param state
     */
	final void uploadVideoInfo2(CourseReplyInfoList bean,JinShanYunUploadResponse.FileEntity uploadData,int state){
		if(bean == null)
		{
			return;
		}
		// A null bean sends nothing. For state 2 the request also carries the uploaded file's URL,
		// name and id, and nothing is sent if that upload data is null. The request is queued
		// asynchronously and the reply goes to VideoStopCallBack.
		UploadVideoInfoReq req = new UploadVideoInfoReq();
		req.setCourseId(bean.getCourseId());
		if(state == 2)
		{
			if(uploadData == null)
			{
				return;
			}
			req.setVideoUrl(uploadData.getFileUrl());
			req.setVideoName(bean.getVideoname());
			req.setVideoId(uploadData.getId());
		}
		req.setStatus(state);
		BaseRequestT<UploadVideoInfoReq> request=new BaseRequestT<UploadVideoInfoReq>(ProjectConfig.REQUEST_STYLE,req);
		BaseApiService.getService().getApiImp(UpDownLoadApi.class).uploadVideoInfo(UserInfoHelper.getToken(),request)
		.enqueue(new VideoStopCallBack(VideoUploadService.this,getApplicationContext()));
	}
	
	/**
	 * Sets the static flag that makes later starts stop the service at once.
	 */
	public static void markReady() {
		ready = true;
	}
}
