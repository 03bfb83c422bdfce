/*
 * Fetches server notices and either hands them to a NoticeListener or shows at most one as a popup
 * activity; it also starts APK downloads. fetchNotices enqueues the request, and NoticeCallBack
 * fills notices and, depending on requested, calls dispatchNotices or queryNoticesAsync. The async
 * path reads the stored NoticeBean records on a background thread, picks a notice that passes the
 * shown-today or shown-ever checks, saves its display time, and onPostExecute opens
 * PublicNoticePopActivity for it. checkAndDownload and downloadApk are static and do not touch the
 * notice state.
 */
package cn.teltaren.android.qtapplib.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.CheckNewVersionReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.NoticeResp;
import cn.teltaren.android.qtapplib.model.NoticeStatistics;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.ui.activity.PublicNoticePopActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class NoticeManager {

	private String activityName;
	private ResultListener callback;
	private Context context;
	private BaseContextInterface contextInterface;
	private NoticeStatistics noticeRecord;

	/**
	 * Set by requestNotices and cleared by NoticeCallBack after a non-empty response; it selects
	 * listener dispatch over the popup path.
	 */
	boolean requested = false;	//是否已请求
	List<NoticeBean> notices;	//服务器获取的数据

	private NoticeListener listener;

	public interface NoticeListener {
		void onNoticeReady(NoticeBean bean);
		void onFinished();
	}

	public NoticeManager(Context context, BaseContextInterface contextInterface,
						 ResultListener callBack) {
        this.context = context;
        this.contextInterface=contextInterface;		
        this.callback=callBack;
        // The context must be a BaseActivity or this cast throws ClassCastException; the name is
        // used later to hide type-2 notices on login and guide screens.
        activityName = ((BaseActivity)context).getActivityName();
	}

	/**
	 * A null listener is ignored and no request is sent.
	 */
	public void requestNotices(NoticeListener l) {
		if (l != null) {
			listener = l;
			requested = true;
			fetchNotices();
		}
	}

	public void fetchNotices() {
		BaseRequestT<CheckNewVersionReq> req = 
                   new BaseRequestT<CheckNewVersionReq>(ProjectConfig.REQUEST_STYLE, new CheckNewVersionReq());
		Call<ResponseT<NoticeResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getNotice(req);
		// The call is passed as the callback's data; the response arrives later in
		// NoticeCallBack.onResponse.
		call.enqueue(new NoticeCallBack(this, context, contextInterface, call));
	}
	
    /**
     * Sends each type-1 notice to the listener in server order, then calls onFinished once; with
     * null notices or listener nothing is called.
     */
    final void  dispatchNotices(){
		if(notices!=null&&listener!=null){

			int count=notices.size();
			for (int i = 0; i < count; i++) {
				NoticeBean bean=notices.get(i);
				//通知模式type只保留1
				if(1==bean.getType()){
					listener.onNoticeReady(bean);
				}
			}
			listener.onFinished();
		}
    }



	final void queryNoticesAsync() {
		new NoticeQueryTask().execute();
	}

	private class NoticeQueryTask extends AsyncTask<String, Integer, List<NoticeBean>> {

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<NoticeBean> doInBackground(String... params) {
			// Runs on the AsyncTask background thread, so the database read and write in
			// queryNotices stay off the main thread.
			List<NoticeBean> beans = queryNotices(params);
			return beans;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgressUpdated(values);
		}

		@Override
		protected void onPostExecute(List<NoticeBean> result) {
			showFirst(result);
		}

		protected List<NoticeBean> queryNotices(String... params){
			BundleDbHelper helper=new BundleDbHelper();
			// Stored records of notices already shown, each holding its last display time in ts.
			List<NoticeBean> list = helper.queryForAll(NoticeBean.class);
			//加入已显示的弹层记录,后续过滤已显示的消息

			List<NoticeBean> dispList = new ArrayList<>();
			// No server notices gives null, which showFirst treats as nothing to show.
			if(notices == null || notices.isEmpty()) {
				return null;
			}

				for (NoticeBean item : notices) {
					
					if(1 == item.getType()){

						//只有一个按钮的通知直接显示
						if(null != item.getButtons() && item.getButtons().size() == 1) {
							// Added without being saved to the database, and the break ends the
							// scan.
							dispList.add(item);
							break;
						}
						
						//今天已显示过的通知跳过
						if(list != null && list.size() > 0) {
							int size = list.size();
							// doExit stays true when no stored record has this id. Example: a
							// stored record with the same id and a ts from today makes doExit
							// false, so the next notice is tried; a matching record from an
							// earlier day returns this notice at once.
							boolean doExit = true;
							for (int i = 0; i < size; i++) {
								if(list.get(i).getNoticeId().equals(item.getNoticeId())) {
									boolean flag = DateUtil.isInToday(list.get(i).getTs());
									if(flag) {
										doExit = false;
										break;
									}else {
										return markShown(dispList, item);
									}
								}
							}
							if(doExit)
								return markShown(dispList, item);

						}else
							return markShown(dispList, item);

					}else if(2 == item.getType()){
						// Type-2 notices are skipped for role 1 users and on the
						// LoginMainActivity, AppLoginMainActivity and BeginnerGuideActivity
						// screens.
						if(1 == UserInfoHelper.getUserInfo().getRole()
								|| activityName.equals("LoginMainActivity")||activityName.equals("AppLoginMainActivity")
								|| activityName.equals("BeginnerGuideActivity")) {
							continue;
						}
						//已显示过的通知跳过
						if(list != null && list.size() > 0) {
							// Unlike type 1, a type-2 notice with any stored record is not shown
							// again, whatever its date.
							boolean doExit = true;
							for (NoticeBean bean : list) {
								if(bean.getNoticeId().equals(item.getNoticeId())) {
									doExit = false;
									break;
								}
							}
							if(doExit){
								return markShown(dispList, item);
							}
						} else {
							return markShown(dispList, item);
						}
					}
				}

			// Reached only without an early return, so the list holds one single-button notice or
			// is empty.
			return dispList;
		}

		@NonNull
		private List<NoticeBean> markShown(List<NoticeBean> dispList, NoticeBean bean) {
			BundleDbHelper helper=new BundleDbHelper();
			bean.setTs(System.currentTimeMillis());
			dispList.add(bean);
			helper.updateData(NoticeBean.class, bean, "noticeId", bean.getNoticeId());
			return dispList;
		}

		protected void onProgressUpdated(Integer... values){

		}

		protected void showFirst(List<NoticeBean> dispList){
			// Only the first entry is shown; queryNotices never returns more than one.
			if(dispList != null && dispList.size() > 0) {
				showNoticePopup(dispList.get(0));
			}
		}
	}

	/**
	 * Opens PublicNoticePopActivity with the notice as the Parcelable extra noticeBean, then
	 * records a statistics event for it.
	 */
	public void showNoticePopup(NoticeBean bean) {
		Intent intent = new Intent(context, PublicNoticePopActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("noticeBean", bean);
		intent.putExtras(bundle);
		context.startActivity(intent);
		this.recordNotice(bean);
	}
	
	private void recordNotice(NoticeBean bean) {
		// The statistics helper is created on the first popup and reused afterwards.
		if(noticeRecord == null) 
			noticeRecord = new NoticeStatistics();
		noticeRecord.reportPushCount(bean.getType(), bean.getContent(), bean.getNoticeId());
	}

	/**
	 * On Wi-Fi the download starts at once; otherwise the dialog's DownloadClickListener calls
	 * downloadApk with the same arguments.
	 */
	public static void checkAndDownload(final Activity activity, final String downloadUrl, final boolean force){
		//如果是Wifi状态 直接下载
		boolean isWifi = DeviceUtils.isWifiNetwork(activity);
		if(isWifi){
			downloadApk(activity, downloadUrl, force);
		}else{    //如果不是Wifi,则弹出确认对话框,确认执行哪个操作
		    AlertDialogUtil.showNoWifiConfirmDialog(activity, new DownloadClickListener(activity, downloadUrl, force));
		}
	}
	static void downloadApk(Activity activity, String downloadUrl, boolean force) {
		// An empty URL is reported and a toast shown; no service is started.
		if (StringUtils.isEmpty(downloadUrl)) {
			ReportHelper.reportException(new Exception("DownloadUrl == null"), ReportHelper.getReportIdVariantC());
            ToastUtils.showLongToast(activity, "APP下载地址异常!");
		} else {
            ToastUtils.showLongToast(activity, "开始下载新版应用!");
			Intent intent = new Intent(activity, APKDownloadService.class);
			intent.putExtra("downloadUrl", downloadUrl);

			// The saved file name is the application name plus .apk.
			String apkName= DeviceUtils.getApplicationName()+".apk";
			intent.putExtra("apkName",apkName);
			activity.startService(intent);
			// A non-forced update finishes the calling activity after starting the service; a
			// forced one leaves it open.
			if (!force) {
				activity.finish();
			}
		}
	}




}
