/*
 * Loads province data through a small state machine kept in the static state field, so all
 * instances share it. checkAndLoad starts a background read when no save is running, and while a
 * save is in progress it retries every 200 ms through ProvinceRetryRunnable on the handler.
 * requestProvinces sends the area request, insertProvinces marks the save running and hands the
 * list to a long thread-pool task, and outcomes reach the caller through notifySuccess and
 * notifyFail.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.os.Handler;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.AreaReq;
import cn.teltaren.android.qtapplib.http.api.response.baseData.ProvinceResp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.List;

import retrofit.Call;

public class ProvinceLoader {

	//主线程执行不要耗时操作，比如数据库操作
	//避免与数据库操作线程处理的冲突问题，用状态机控制
	//保存未完成时每200ms重试一次，超过20次则停止重试 20 * 200ms
	private static final int STATE_NONE = 0;//启动时
	private static final int STATE_INSERTING = 1;//保存中
	private static final int STATE_DONE = 2;//完成状态
	private static final int MAX_RETRY = 20;//最大重试次数
	/**
	 * Static, so a save started by any instance makes every instance wait.
	 */
	static int state =  STATE_NONE;//未加载数据
	private int retryCount = 0;
	
	private Context context;
	private BaseContextInterface contextInterface;

	private Handler handler;

	private ResultListener callback;
	
	List<ProvinceBean> provinces;

	public ProvinceLoader(Context context, BaseContextInterface contextInterface,
			List<ProvinceBean> provinceBeans, ResultListener callBack) {
		this.context = context;
		this.contextInterface = contextInterface;
		this.provinces = provinceBeans;
		this.callback = callBack;
		// new Handler() binds to the looper of the constructing thread, so retries run on that
		// thread and the constructor needs a thread with a looper.
		this.handler = new Handler();
	}

	/**
	 * 检查地市数据，并加载到状态机
	 */
	public void checkAndLoad(){
		
		// STATE_DONE also reloads, so a finished save does not block a fresh read; only
		// STATE_INSERTING waits.
		if(state== STATE_NONE|| state==STATE_DONE){
			queryProvinces();
		}else{
			// retryCount is per instance and is not reset here. After 21 retries, later checks
			// log, report and notify failure, and nothing is loaded.
			if(retryCount>MAX_RETRY){
				DebugUtils.printLogE("repeatCount > 5! unbelievable!!!");
                ReportHelper.reportException(new Throwable("repeatCount > 5! unbelievable!!!"), ReportHelper.getAreaCategory());
				notifyFail();
			}else{
				// With MAX_RETRY 20 and a 200 ms delay, retries happen for retryCount 0 to 20, so
				// waiting lasts about 21 × 200 ms = 4.2 s before failure is reported.
				retryCount++;
				DebugUtils.printLogE("rroe", "re:"+retryCount);
				this.handler.postDelayed(new ProvinceRetryRunnable(this), 200);
			}
		}
	}
	
	final void requestProvinces(){
		AreaReq req=new AreaReq();
		// The request parameters are fixed: area code "0" and isAll 1; nothing from the caller
		// changes them.
		req.setAreaCode("0");
		req.setIsAll(1);
		BaseRequestT<AreaReq> baseRequestT = 
			new BaseRequestT<AreaReq>(ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<ProvinceResp>> call=BaseApiService.getService().getApiImp(BaseDataApi.class).getAreaByCode(baseRequestT);
		// The response is handled by ProvinceCallBack with this loader as owner and the call as
		// its data.
		call.enqueue(new ProvinceCallBack(this, context, contextInterface, call));
	}
	  
	final void insertProvinces(List<ProvinceBean> provinceBeans){
		// Set before the task is posted, so a checkAndLoad arriving meanwhile waits instead of
		// reading while the save runs.
		state = STATE_INSERTING;
		ThreadPoolManager.postLongTask(new SaveProvincesTask(this, "insertProvinceData", provinceBeans));
	}

	private void queryProvinces() {
		LoadProvincesTask task = new LoadProvincesTask(this, "queryProvinceDataTask");
		ThreadPoolManager.getInstance();
		ThreadPoolManager.postShortTask(task);
	}

	final void notifySuccess() {
		// A null ResultListener makes both notify methods do nothing.
		if (callback != null) callback.onSuccess();
	}

	final void notifyFail() {
		if (callback != null) callback.onFail();
	}
}
