/*
 * Pull-to-refresh list of pay logs, loaded pageSize rows per request from UserInfoApi.getPayLogs
 * and shown through PayLogAdapter over the logs list. Every load first checks the network. Without
 * a network, the empty view switches to a no-network message that reloads on tap through
 * RechargeRecordReloadClickListener, and no request is sent. Replies go to PayLogsCallBack and
 * refresh gestures go to RechargeRecordRefreshListener; both receive this activity and so can
 * reach its package-visible fields, such as logs, pageLogs and currentPage.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.PayLogsResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.balance.adapter.PayLogAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 充值、退款记录页面
 */
public class SettingStudentRechargeRecordActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 返回
	 */
	private LinearLayout backView;
	private TextView titleText;
	/**
	 * 记录列表
	 */
	ListView recordListView;
	
	/**
	 * 列表适配器
	 */
	PayLogAdapter adapter;
	
	
	/**
	 * 当前加载的页码
	 */
	int pageNo = 1;
	
	/**
	 * Page passed to the first load in initViews; it is a long to match loadPayLogs' parameter.
	 */
	long currentPage = 1;
	/**
	 * 每页显示10条记录
	 */
	int pageSize = 10;
	
	/**
	 * 无记录时显示的布局
	 */
	private View emptyLayout;
	
	PullToRefreshListView listView;

	private boolean loadingFlag = false;
	
	List<PayLogsBean> pageLogs = new ArrayList<PayLogsBean>();
	
	/**
	 * Handed to PayLogAdapter when the adapter is built; pageLogs is a separate list.
	 */
	List<PayLogsBean> logs = new ArrayList<PayLogsBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.setting_rechrge_and_refund_record);
		initViews();
	}
	
	
	private void initViews(){
		backView = (LinearLayout) findViewById(R.id.backView);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("充值、退款记录");
		backView.setOnClickListener(this);
		adapter = new PayLogAdapter(this, logs);
		listView = (PullToRefreshListView) findViewById(R.id.record_listview);
		// BOTH enables pull-down and pull-up, and each is reported to
		// RechargeRecordRefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		recordListView = listView.getRefreshableView();
		recordListView.setAdapter(adapter);
		recordListView.setDividerHeight(1);
		emptyLayout = findViewById(R.id.data_empty_layout);
		recordListView.setEmptyView(emptyLayout);
		// Hidden at start so it does not show before the first load. The checkNetworkAndShowEmpty
		// call right after shows it again when offline.
		recordListView.getEmptyView().setVisibility(View.GONE);
		checkNetworkAndShowEmpty();
		listView.setOnRefreshListener(new RechargeRecordRefreshListener(this));
		// Goes through loadPayLogs, which repeats the network check and sends nothing when
		// offline.
		loadPayLogs(currentPage);
		// Runs after the earlier setDividerHeight(1), so the list ends up with no divider at all.
		recordListView.setDivider(null);
		recordListView.setDividerHeight(0);
	}
	
	
	/**
	 * 检查网络并设置空布局
	 * @return 无网络时返回true
	 */
	private boolean checkNetworkAndShowEmpty(){
		// When offline, the empty view is shown with the no-network text and image, the progress
		// dialog is hidden, message 1 ends any pull animation, and a tap on the empty view
		// reloads. When online, the normal no-records text returns and a tap does nothing.
		boolean noNetwork;
		if(!BaseApplication.getInstance().isNetworkAvailable()){
			recordListView.getEmptyView().setVisibility(View.VISIBLE);
			hidenProgessDialog();
			// handler is declared further down but is initialised with the instance, before
			// onCreate, so it is never null here.
			handler.sendEmptyMessage(1);
			TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.data_empty_text);
			emptyTextView.setText(R.string.data_empty_txt_no_network);
			ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.data_empty_image);
			emptyImageView.setImageResource(R.drawable.data_empty_icon_no_network);
			emptyLayout.setOnClickListener(new RechargeRecordReloadClickListener(this));
			noNetwork = true;
		}else{
			TextView emptyTextView = (TextView) emptyLayout.findViewById(R.id.data_empty_text);
			emptyTextView.setText("暂无记录");
			ImageView emptyImageView = (ImageView) emptyLayout.findViewById(R.id.data_empty_image);
			emptyImageView.setImageResource(R.drawable.data_empty_icon);
			emptyLayout.setOnClickListener(null);
			noNetwork = false;
		}
		return noNetwork;
	}

	Handler handler = new RechargeRecordHandler(this);
	
	
	/**
	 * 加载支付记录
	 * @param pageNo 指定加载页码
	 */
	final void loadPayLogs(long pageNo) {
		// Requests pageSize rows of the given page, for example page 2 of 10 rows, only when
		// online. The reply is handled asynchronously by PayLogsCallBack.
		if(!checkNetworkAndShowEmpty()){
			PayLogsReq req = new PayLogsReq();
			req.setPageNo(pageNo);
			req.setPageSize(pageSize);
			BaseRequestT<PayLogsReq> data = new BaseRequestT<PayLogsReq>(ProjectConfig.REQUEST_STYLE, req);
			Call<ResponseT<PayLogsResp>> method = BaseApiService.getService().getApiImp(UserInfoApi.class).getPayLogs(UserInfoHelper.getToken(), data);
			showProgessDialog(R.string.common_note, R.string.common_loading);
			method.enqueue(new PayLogsCallBack(this,this, method));
		}
	}
	
	
	/**
	 * 构建测试数据
	 */
	private List<PayLogsBean> buildSampleLogs(){
		// Builds ten entries with ids "1" to "10" and prices "40" to "49". Entries for i = 0, 4
		// and 8 get pay type 2 and the rest get 1, and every entry gets the current time.
		List<PayLogsBean> logs = new ArrayList<PayLogsBean>();
		for(int i = 0;i < 10;i++){
			int payType = 1;
			if(i%4 == 0){
				payType = 2;
			}
			PayLogsBean bean = new PayLogsBean(); 
			bean.setPayId((i+1) + "");
			bean.setPayTime(System.currentTimeMillis());
			bean.setPayType(payType);
			bean.setPrice((i+40) + "");
			logs.add(bean);
		}
		return logs;
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backView) {
			finish();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
