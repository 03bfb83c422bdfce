/*
 * Loads one page of recharge records into the record screen's list. The refresh and reload
 * listeners set pageNo and currentPage before calling loadPayLogs. This callback then reads
 * pageNo: 1 replaces the shown records, and 2 appends them and advances currentPage. pageLogs
 * holds only the latest page, and each outcome hides the progress dialog.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.view.View;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * 充值记录回调上下文对象
 *
 */
class PayLogsCallBack extends BaseCallBackContext<PayLogsResp,ResponseT<PayLogsResp>> {
    final SettingStudentRechargeRecordActivity activity;


    PayLogsCallBack(SettingStudentRechargeRecordActivity activity, BaseActivity baseActivity, Object priority) {
        super(baseActivity, priority);
        this.activity = activity;
    }

    @Override
    public void onSucceed(ResponseT<PayLogsResp> result, Retrofit retrofit) {
        super.onSucceed(result, retrofit);
        activity.recordListView.getEmptyView().setVisibility(View.VISIBLE);
        DebugUtils.printLogD("[app]", "充值记录成功了");
        PayLogsResp payLogsResp = null;
        activity.hidenProgessDialog();
        // Message 1 goes to the activity's handler, and RechargeRecordHandler ends the
        // pull-to-refresh on any message.
        activity.handler.sendEmptyMessage(1);
        payLogsResp = result.getBizData();
        if (payLogsResp == null) {
            Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
            activity.listView.onRefreshComplete();
        } else {
            // 加载数据
            activity.pageLogs.clear();
            // When items is null or empty, pageLogs stays empty, so page 1 still calls clearItems
            // and a later page adds nothing.
            if(payLogsResp.getItems() != null && payLogsResp.getItems().size() > 0){
                activity.pageLogs.addAll(payLogsResp.getItems());
            }
            if(activity.pageNo == 1){
                activity.adapter.clearItems();
                activity.logs.addAll(activity.pageLogs);
            }else if(activity.pageNo == 2){
                // currentPage advances only after a page arrives. A failed pull-up therefore keeps
                // it, and the next pull-up asks for the same page again.
                activity.logs.addAll(activity.pageLogs);
                // 页码+1
                activity.currentPage = activity.currentPage + 1;
            }
            activity.adapter.notifyDataSetChanged();
            // With pageSize 10, a page of 7 items switches pull-up loading off, while exactly 10
            // items or a null items list leaves it on.
            if(payLogsResp.getItems() != null && payLogsResp.getItems().size() < activity.pageSize){
                // 不显示上拉刷新
                activity.listView.setNoMoreDataMode(true);
            }else{
                activity.listView.setNoMoreDataMode(false);
            }
        }
    }

    @Override
    public void onCodeError(String status, String msg) {
        DebugUtils.printLogD("[app]","充值异常:" + status);
        super.onCodeError(status, msg);
        activity.recordListView.getEmptyView().setVisibility(View.VISIBLE);
        activity.hidenProgessDialog();
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        DebugUtils.printLogD("[app]","失败了");
        activity.hidenProgessDialog();
        activity.listView.onRefreshComplete();
    }

}
