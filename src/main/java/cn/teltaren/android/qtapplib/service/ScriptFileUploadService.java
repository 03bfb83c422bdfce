/*
 * Uploads a course's script files to cloud storage one at a time, then sends the file list to the
 * server. A start intent carries "cmd" and "courseId" extras, and the command runs on a pool task.
 * startUpload picks the course, either by the given id or as the first un-uploaded course in the
 * local database, loads its files and posts MSG_UPLOAD_START to ScriptFileUploadHandler.
 * uploadNextFile scans scriptFiles from currentIndex and starts an UploadManager upload for the
 * next eligible file. Bound clients talk through a Messenger whose replies carry this service
 * instance.
 */
package cn.teltaren.android.qtapplib.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.bean.schedule.CourseReplayInfoBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseReplyInfoList;
import cn.teltaren.android.qtapplib.datamanager.UploadVideoDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.SyncPlaybackUrlReq;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.startup.blockupload.upload.IUploadCallBack;
import cn.thinkjoy.startup.blockupload.upload.IUploadHandler;
import cn.thinkjoy.startup.blockupload.upload.UploadErrorType;
import cn.thinkjoy.startup.blockupload.upload.UploadManager;
import cn.thinkjoy.startup.blockupload.upload.api.response.JinShanYunUploadResponse;
import cn.thinkjoy.startup.blockupload.upload.moudle.JinShanCloundData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadData;
import cn.thinkjoy.startup.blockupload.upload.moudle.UploadTaskState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptFileUploadService extends Service{

	public static final String TAG = "ScriptFileUploadService";
	public static final int STATE_ONE = 0x01;
	public static final int STATE_TWO = 0x02;
	public static final int STATE_THREE = 0x03;
	public static final int STATE_FOUR = 0x04;
	/**
	 * While currentIndex is NO_INDEX, uploadNextFile starts its scan at file 0.
	 */
	private static final int NO_INDEX = -1;

	/**
	 * Message codes sent to ScriptFileUploadHandler: start a run, all files handled, go on to the
	 * next file.
	 */
	private static final int MSG_UPLOAD_START = 100;
    private static final int MSG_UPLOAD_DONE = 101;
    private static final int MSG_UPLOAD_NEXT = 102;
	IUploadHandler uploadHandler;
	/**
	 * Besides the codes above, it also gets what -1 when a course has no files.
	 */
	Handler handler = new ScriptFileUploadHandler(this);
	Context context;
	/**
	 * Not read or written by the methods shown in this class.
	 */
	private Map<Integer,Integer> sizes = new HashMap<Integer, Integer>();
    /**
     * Static, so it is shared by every instance: onCreate clears it and only markReady sets it
     * again.
     */
    public static boolean ready = true;
    public static int idleState = 0;	
    /**
     * Both are static. startUpload goes ahead only when its argument equals currentState, and
     * returns early if lastState already equals currentState, so a repeat start during a run is
     * ignored.
     */
    public static int currentState = 1;	
	private String courseId;
	private UploadManager uploadManager;
	/**
	 * Listeners are held by weak reference, so they can be collected without being removed;
	 * cleared entries are skipped when notifying.
	 */
	private List<WeakReference<IUploadCallBack>> callbacks;
	List<CourseReplayInfoBean> scriptFiles;
	CourseReplyInfoList courseReplyInfo;
	/**
	 * Index in scriptFiles of the file being uploaded, or of the point where the next scan starts.
	 */
	int currentIndex = NO_INDEX;
	int lastState = idleState;
	long lastTime = 0;
	private Messenger messenger;
	
	@Override
	public void onCreate() {
		super.onCreate();
		uploadManager = UploadManager.newInstance();		
		// Bound clients get the binder of this Messenger; their requests are answered by
		// ReplyHandler.
		messenger = new Messenger(new ReplyHandler(this));
	
		ready = false;
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// After the system restarts a sticky service the intent is null, so nothing runs until the
		// next explicit start.
		if(intent != null){
			Bundle b = intent.getExtras();
			 if(b != null){
				// A missing "cmd" extra reads as 0; the same intent also sets courseId, which
				// later feeds startUpload.
				int cmd = b.getInt("cmd");
				courseId = b.getString("courseId");
				 DebugUtils.d("czq2","====VideoUploadService===onStartCommand=== cmd = "+cmd);
				 ReportHelper.logDebug(TAG,"courseId = " + courseId);
				 runCommand(cmd);
			 }
		}
		return START_STICKY;
	}
	
	/**
	 * Chooses the course and its files, then starts the upload loop through the handler. If the
	 * requested state is not current but a run is active, it asks for the next file instead.
	 */
	final void startUpload(final int state){
		if(currentState == state){
			if(currentState == lastState){
				return;
			}
			UploadVideoDbHelper helper = new UploadVideoDbHelper();
			List<CourseReplayInfoBean> localScripts;
			
			// With no course id, the first course in the database's un-uploaded list is taken.
			if(TextUtils.isEmpty(courseId)) {
				List<CourseReplyInfoList> scriptInfoList = helper.getUnUploadScriptFilesList();
				if(scriptInfoList == null || scriptInfoList.size() <= 0){
					ReportHelper.logDebug(TAG,"没有courseid，上传列表为空");
                    stopSelf();
                    return;
                }

				courseReplyInfo = scriptInfoList.get(0);

                scriptFiles = helper.getScriptFilesByCourseId(courseReplyInfo.getCourseId());
                if(scriptFiles == null || scriptFiles.size() <= 0){
                    // A course with no files is signalled with what -1, and the service then
                    // stops.
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                    ReportHelper.logError(TAG,"没有courseid，文件列表为空");
                    stopSelf();

                    return;
                }
                // The course object carries its own file list so that the later server sync can
                // send it.
                courseReplyInfo.setCourseDataUrl(scriptFiles);
			}else{
				localScripts = helper.getScriptFilesByCourseId(courseId);
				if(localScripts == null || localScripts.size() <= 0)
				{
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					stopSelf();
					return;
				}
				courseReplyInfo = helper.getUploadCourseReplyByCourseId(courseId);
				courseReplyInfo.setCourseDataUrl(localScripts);
				// This is a new list holding the same beans, so changes to a bean, such as a
				// blanked URL, show in both lists.
				scriptFiles = new ArrayList<CourseReplayInfoBean>(localScripts);
				int scriptFilesSize = scriptFiles.size();
			}

			Message msg = new Message();
			msg.what = MSG_UPLOAD_START;
			handler.sendMessage(msg);						
		}else if(lastState == currentState){
			Message msg = new Message();
            msg.what = MSG_UPLOAD_NEXT;
            handler.sendMessage(msg);           
		}		
	}
	
	public boolean isCurrent(String id){
		// Depends only on whether lastState equals currentState.
		return currentState == lastState ? true : false;
	}
	
	private UploadTaskState getUploadState(){
		// With no upload handler the state reads as UNSTART.
		return uploadHandler != null ? uploadHandler.getUploadTaskState() : UploadTaskState.UNSTART;
	}
	
	/**
	 * Answers each bound client on msg.replyTo with a new message whose what is the request's arg1
	 * and whose obj is this service instance. Requests without replyTo get no answer.
	 */
	private class ReplyHandler extends Handler{
		ScriptFileUploadService service;
		ReplyHandler(ScriptFileUploadService service)
		{
			this.service = service;
		}
		@Override
		public void handleMessage(Message msg) {
			Messenger replyToMessenger = msg.replyTo;
			String id = (String) msg.obj;
			if(replyToMessenger != null){
				Message message = Message.obtain(null,msg.arg1);
				message.obj = service;
				try {
					replyToMessenger.send(message);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}


	/**
	 * Puts the current scriptFiles back on the course, including any blanked URLs, and sends the
	 * sync request.
	 */
	final void postFileList(){
        DebugUtils.d(TAG,"post file list 2 server");
				ReportHelper.logDebug(TAG,"post file list 2 server");
		courseReplyInfo.setCourseDataUrl(scriptFiles);
		sendFileListToServer();
	}
	
	/**
	 * Continues the upload loop from currentIndex. It uploads the first file at or after that
	 * index that has an eligible type and a positive size. When no such file is left, it posts
	 * MSG_UPLOAD_DONE.
	 */
	final void uploadNextFile(){
		if(scriptFiles == null || scriptFiles.size() <= 0){
			return;
		}
		int size = scriptFiles.size();
		if(uploadHandler != null){
			// Any upload still running is cancelled before the next file is picked, so only one
			// handler is live.
			uploadHandler.cancel();uploadHandler = null;
		}

        int index = 0;
        if(currentIndex >= 0){
            index = currentIndex;
        }
		// An index past the end means every file has been handled, so done is signalled directly.
		if(currentIndex >= size){
		    Message msg = new Message();
            msg.what = MSG_UPLOAD_DONE;
            handler.sendMessage(msg);
		}else{
			// With 5 files and currentIndex 2, the scan starts at file 2. If file 2 has type 3 and
			// size 0, its URL is blanked and file 3 is tried. The first eligible file with size
			// above 0 becomes current and its upload starts.
			for (int i = index; i < size; i++) {
				CourseReplayInfoBean file = scriptFiles.get(i);
				// Only types 3, 4, 5, 6 and 8 are uploaded; files of any other type are left
				// untouched.
				if(file.getType() == 3 || file.getType() ==4 || file.getType() == 6 || file.getType() == 5 || file.getType() == 8){
					if(file.getSize() > 0){
                        ReportHelper.logDebug(TAG,"upload file index = " + i + " ,type = " + file.getType());
                        ReportHelper.logDebug(TAG,"upload file url = " + file.getUrl());
                        ReportHelper.logDebug(TAG,"upload file size = " + file.getSize());

                        currentIndex = i;
						uploadFile(file);
						return;
					}else{
						// An empty file gets a blank URL, and that blank URL is what the later
						// server sync sends for it.
						file.setUrl("");
					}
				}
			}
			// With no eligible file left, the index moves to the end, so a later call also goes
			// straight to done.
			currentIndex = size;
			Message msg = new Message();
			msg.what = MSG_UPLOAD_DONE;
			handler.sendMessage(msg);
		}
	}
		
	/**
	 * Starts a cloud upload for one file. If the local file is missing, it skips the file by
	 * moving currentIndex on and posting MSG_UPLOAD_START again.
	 */
	private void uploadFile(CourseReplayInfoBean file){
		String filePath = file.getUrl();
		// The file name is the text after the last "/", or the whole path when there is no "/".
		String fileName = filePath.substring( filePath.lastIndexOf("/") + 1);
        if(!(new File(file.getUrl()).exists())){
            // Paths containing "http" are only logged at debug level; any other missing path is
            // also logged and reported as an error.
            if(!filePath.contains("http")){
                DebugUtils.printLogD(TAG,"文件不存在, filePath = " + filePath);
                ReportHelper.logError(TAG,"文件不存在, filePath = " + filePath);
                ReportHelper.reportException(new Throwable("upload file err: file is not exit = "), ReportHelper.getReportIdVariantB());
            }else {
                DebugUtils.printLogD(TAG,"ignore file filePath = " + filePath);
            }

			if(scriptFiles != null && scriptFiles.size() > 0 && uploadHandler != null){
				uploadHandler.cancel();
				uploadHandler = null;
			}
            //跳过本次循环，做下一个
            currentIndex++;
            Message msg = new Message();
            msg.what = MSG_UPLOAD_START;
            handler.sendMessage(msg);

            return;
        }
		// The returned handler is kept so the next file or a restart can cancel this upload; the
		// callback is given the bean so the result reaches the right file.
		uploadHandler = uploadManager.requestUploadFile(getApplicationContext(), 
				new UploadData(fileName,file.getUrl(),new ScriptUploadCallback(ScriptFileUploadService.this,file),new JinShanCloundData()));
	}
	
	public String getCourseId(){
		// Returns an empty string when no run is active or no course is loaded.
		return currentState ==  lastState && courseReplyInfo != null ? courseReplyInfo.getCourseId() : "";
	}
	
	public static void markReady(){
		ScriptFileUploadService.ready = true;
	}
	
	/**
	 * Builds a SyncPlaybackUrlReq with the course id and the current file list, wraps it with
	 * ProjectConfig.REQUEST_STYLE, and queues it asynchronously with the user token. The reply
	 * goes to ScriptListUploadCallBack.
	 */
	private void sendFileListToServer(){
		SyncPlaybackUrlReq req = new SyncPlaybackUrlReq();
		String courseId = courseReplyInfo.getCourseId();
		req.setCourseId(courseId);
		req.setCourseDataUrl(scriptFiles);
		DebugUtils.printLogD("czq","postFileList2Server courseId = " +courseId );
		int size = scriptFiles.size();
 		BaseRequestT<SyncPlaybackUrlReq> request=new BaseRequestT<SyncPlaybackUrlReq>(ProjectConfig.REQUEST_STYLE,req);
		BaseApiService.getService().getApiImp(ScheduleApi.class).syncPlaybackUrl(UserInfoHelper.getToken(),request)
		.enqueue(new ScriptListUploadCallBack(ScriptFileUploadService.this,getApplicationContext(),courseId));
	}
	final void updateUploadVideoTask(final String bizId,final int state,
			final int syncState,final long uploadSize){
		// The status update runs as a pool long task, off the calling thread.
		new UploadFileStatusTask(this,"updateUploadVideoTask",bizId,state,syncState,uploadSize).postLongTask();
	}
	final void updateUploadTask(){
		new UnuploadScriptLoadTask(ScriptFileUploadService.this,"updateUploadVideoTask").postLongTask();
	}
	private void runCommand(int cmd){
		// The start command is handled on a pool task rather than inside onStartCommand.
		new ScriptUploadStateTask(this,"updateUploadVideoTask",cmd).postLongTask();
	}
	
	/**
	 * A null callback is ignored and the list is created on first use. Adding the same callback
	 * twice makes it get every notification twice.
	 */
	public void addUploadCallBack(IUploadCallBack callBack){
		if(callBack == null)
    		return;
    	if(callbacks == null)
    		this.callbacks = new ArrayList<WeakReference<IUploadCallBack>>(0);
    	WeakReference<IUploadCallBack> callbackRef = new WeakReference<IUploadCallBack>(callBack);
    	callbacks.add(callbackRef);
	}
	
	/**
	 * Calls every live listener: state 1 calls onSuccee with null, 2 calls onProgress with the
	 * sizes, and 3 calls onError. Other states and collected references are skipped.
	 */
	final void notifyCallbacks(int state,UploadErrorType errorType,
			 JinShanYunUploadResponse.FileEntity entity,double totalSize,double loadedSize){
		if(callbacks == null)
    		return;
    	int length = callbacks.size();
    	WeakReference<IUploadCallBack> callbackRef;
    	IUploadCallBack callBack;
    	for (int i = 0; i < length; i++) {
    		callbackRef = callbacks.get(i);
    		if(null == callbackRef)
    			continue;
    		callBack = callbackRef.get();
        	if(null != callBack){
        		if(1 == state){
					callBack.onSuccee(null);
        		}else if(2 == state){
        			callBack.onProgress(totalSize, loadedSize);
        		}else if(3 == state){
        			callBack.onError(errorType);
        		}
        	}
		}
	}
}
