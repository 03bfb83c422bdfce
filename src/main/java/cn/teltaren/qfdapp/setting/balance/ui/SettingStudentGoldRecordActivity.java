/*
 * Lists the user's coin records in a pull-to-refresh list. onCreate wires up the list, the empty
 * view and the listeners, then loadPage fetches page requestPage with pageSize 10 and hands the
 * call to GoldLogsCallback together with this activity. The adapter shows the logs list itself, so
 * whatever fills logs changes the rows. page, requestPage, tempLogs and handler are
 * package-private, so the callback, handler and listeners in this package can read and change
 * them.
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

import cn.teltaren.android.qtapplib.bean.userInfo.GoldLogsBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.balance.PayLogsReq;
import cn.teltaren.android.qtapplib.http.api.response.balance.GoldLogsResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.balance.adapter.GoldLogAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 金币记录
 */
public class SettingStudentGoldRecordActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView pullListView;

	ListView listView;

	GoldLogAdapter adapter;

	/**
	 * 1 替换列表，2 追加
	 */
	int page = 1;

	/**
	 * 已加载的页码
	 */
	int requestPage = 1;

	int pageSize = 10;

	List<GoldLogsBean> tempLogs = new ArrayList<GoldLogsBean>();

	List<GoldLogsBean> logs = new ArrayList<GoldLogsBean>();

	Handler handler = new RefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_rechrge_and_refund_record);
		LinearLayout backView = (LinearLayout) findViewById(R.id.backView);
		backView.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("金币记录");
		// BaseListAdapter keeps this list reference rather than a copy, so adding to logs and
		// calling notifyDataSetChanged on the adapter is enough to show new rows.
		adapter = new GoldLogAdapter(this, logs);
		pullListView = (PullToRefreshListView) findViewById(R.id.record_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = pullListView.getRefreshableView();
		listView.setAdapter(adapter);
		View emptyLayout = findViewById(R.id.data_empty_layout);
		((TextView) emptyLayout.findViewById(R.id.data_empty_text)).setText("暂无记录");
		((ImageView) emptyLayout.findViewById(R.id.data_empty_image)).setImageResource(R.drawable.data_empty_icon);
		emptyLayout.setOnClickListener(new RetryClickListener(this));
		listView.setEmptyView(emptyLayout);
		// setEmptyView updates visibility at once, and would show the empty text before the first
		// page arrives; hiding it keeps it away until the adapter's next data change.
		listView.getEmptyView().setVisibility(View.GONE);
		pullListView.setOnRefreshListener(new PullRefreshListener(this));
		loadPage(requestPage);
	}

	/**
	 * 加载指定页的金币记录
	 */
	final void loadPage(int pageNo) {
		PayLogsReq req = new PayLogsReq();
		req.setPageNo(pageNo);
		// Each call asks for one page of pageSize records; the first load uses requestPage 1.
		req.setPageSize(pageSize);
		BaseRequestT<PayLogsReq> data = new BaseRequestT<PayLogsReq>(ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<GoldLogsResp>> method = BaseApiService.getService().getApiImp(UserInfoApi.class).getGoldLogs(UserInfoHelper.getToken(), data);
		// Shown before enqueue, so the dialog is up before the callback can run; every call to
		// loadPage raises one.
		showProgessDialog(R.string.common_note, R.string.common_loading);
		method.enqueue(new GoldLogsCallback(this, this, method));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backView) {
			finish();
		}
	}
}
