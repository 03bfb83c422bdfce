/*
 * Merges one page of gold logs into SettingStudentGoldRecordActivity's shared lists and tells its
 * pull list whether more pages remain. Success, code error and failure all hide the progress
 * dialog and post message 1 to the activity's handler, which ends the pull animation. The
 * activity's page field is set by PullRefreshListener or RetryClickListener before loadPage, and
 * it decides whether rows are replaced or appended.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.balance.GoldLogsResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class GoldLogsCallback extends BaseCallBackContext<GoldLogsResp,ResponseT<GoldLogsResp>>{
	
	
	final SettingStudentGoldRecordActivity activity;
	
	GoldLogsCallback(SettingStudentGoldRecordActivity activity,BaseActivity baseActivity, Object call){
		super(baseActivity, call);
		this.activity = activity;
	}
	
	
	@Override
	public void onSucceed(ResponseT<GoldLogsResp> response, Retrofit retrofit) {
		super.onSucceed(response, retrofit);
		activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		activity.hidenProgessDialog();
		activity.handler.sendEmptyMessage(1);
		GoldLogsResp logResult = response.getBizData();
		if(null == logResult){
			Toast.makeText(this.context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		}else{
			// tempLogs holds only this reply's items; a null or empty item list leaves it empty.
			activity.tempLogs.clear();
			if(logResult.getItems()!= null && logResult.getItems().size() > 0){
				activity.tempLogs.addAll(logResult.getItems());
			}
			// Page 1 clears the adapter before adding, so old rows are replaced. Page 2 appends
			// and only then advances requestPage, so a failed load-more retries the same page.
			if(activity.page == 1){
				activity.adapter.clear();
				activity.logs.addAll(activity.tempLogs);
			}else if(activity.page == 2){
				activity.logs.addAll(activity.tempLogs);
				activity.requestPage++;
			}
			activity.adapter.notifyDataSetChanged();
			// Fewer items than pageSize, for example 7 of 10, marks the last page. A null item
			// list turns the mode off.
			if(logResult.getItems() != null && logResult.getItems().size() < activity.pageSize){
				activity.pullListView.setNoMoreDataMode(true);
			}else{
				activity.pullListView.setNoMoreDataMode(false);
				
			}
		}
	}
	
	
	@Override
	public void onCodeError(String errorCode, String errorMsg) {
		DebugUtils.printLogD("[app]","查询异常:" + errorCode);
		super.onCodeError(errorCode, errorMsg);
		// Existing rows stay visible on error; the empty view appears only when none were loaded.
		if(activity.adapter.isEmpty()){
			activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		}else{
			activity.listView.getEmptyView().setVisibility(View.GONE);
		}
		activity.hidenProgessDialog();
		activity.handler.sendEmptyMessage(1);
	}
	
	
	@Override
	public void onFailure(Throwable throwable) {
		super.onFailure(throwable);
		if(activity.adapter.isEmpty()){
			activity.listView.getEmptyView().setVisibility(View.VISIBLE);
		}else{
			activity.listView.getEmptyView().setVisibility(View.GONE);
		}
		DebugUtils.printLogD("[app]","失败了");
		activity.hidenProgessDialog();
		activity.handler.sendEmptyMessage(1);
	}

}
