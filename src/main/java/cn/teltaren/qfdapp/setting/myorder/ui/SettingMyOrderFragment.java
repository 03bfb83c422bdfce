/*
 * Order-list fragment that loads a user's course orders page by page into orderList, shown through
 * an OrderAdapter on a pull-to-refresh list. The layout is inflated once in onCreate and wired in
 * initViews, which loads the first page right away. Each load first checks the network. When
 * offline, it switches the empty view to a tap-to-reload state and sends no request. Requests go
 * to the schedule API with the user token, and replies are handled by the MyOrderListCallBack and
 * ScheduleDetailCallBack objects built with this fragment. A local status-change receiver is
 * registered in onCreate and removed in onDestroy, so the two calls must stay paired.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.teltaren.qfdapp.setting.myorder.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class SettingMyOrderFragment extends BaseFragment {

    private View layoutView;


    /**
     * 1 means pull-down refresh and 2 means pull-up load, as loadOrders documents; reload sets it
     * back to 1.
     */
    int pullType = 1;

    /**
     * Backing list handed to the adapter in initViews; addOrder inserts at its head.
     */
    List<CourseOrderBean> orderList = new ArrayList<>();

    OrderAdapter adapter;

    PullToRefreshListView refreshListView;
    ListView listView;
    private View emptyView;

    private static final int PAGE_SIZE = 20;

    /**
     * Handler of the hosting screen, set through setHandler; it stays null until that call.
     */
    Handler parentHandler;


    /**
     * Lets only the first request that is actually sent show the progress dialog. Offline attempts
     * return before the check, so the flag stays true.
     */
    private boolean firstLoad = true;

    long lastOrderTime;

    int orderType = 0;//2:待支付，1:已支付，3:已取消，0:全部

    public void setHandler(Handler handler){
        this.parentHandler = handler;
    }

    public void setType(int type){
        this.orderType = type;
    }

    int stayOrderCount = 0;

    /**
     * 订单状态改变的广播接收者
     */
    private BroadcastReceiver orderStatusReceiver = new MyOrderStatusReceiver(this);

    

    public int getType() {
        return orderType;
    }

    /**
     * 注册订单状态改变的广播接收
     */
    private void registerReceiver4(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE);
        // Registered with LocalBroadcastManager, so only broadcasts sent through the local manager
        // in this process reach the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(orderStatusReceiver, filter);
    }

    /**
     * 注销订单状态改变的广播接收
     */
    private void unregisterReceiver4(){
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(orderStatusReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that each newly created instance shows the dialog on its first load.
        firstLoad = true;
        // Inflated here once, with no parent. onCreateView returns this same view and runs
        // initViews on it each time it is called.
        layoutView = getLayoutInflater(savedInstanceState).inflate(cn.teltaren.qfdapp.setting.R.layout.setting_my_order_fragment, null);
        registerReceiver4();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the layout is null, null is returned and the fragment has no view.
        if(layoutView != null){
            initViews(layoutView);
        }
        return layoutView;
    }

    private void initViews(View view){
        refreshListView = (PullToRefreshListView) view.findViewById(cn.teltaren.qfdapp.setting.R.id.setting_lv_order);
        listView = refreshListView.getRefreshableView();
        adapter = new OrderAdapter(context, orderList);
        // Mode BOTH enables both the pull-down and the pull-up gestures on the list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new OrderListRefreshListener(this));
        refreshListView.setOnItemClickListener(new MyOrderItemClickListener(this));
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        adapter.notifyDataSetChanged();
        emptyView = view.findViewById(cn.teltaren.qfdapp.setting.R.id.data_empty_layout);
        listView.setEmptyView(emptyView);
        // updateEmptyView sets the empty view's text, image and click handling. The next line
        // hides it anyway, until the offline check in loadOrders or a load result shows it.
        updateEmptyView();
        listView.getEmptyView().setVisibility(View.GONE);

        // pullType is still 1 here, so this asks for the first page with cursor 0 and 20 rows.
        loadOrders(pullType, PAGE_SIZE, 0);
    }

    /**
     * 更新空数据页面
     */
    private boolean updateEmptyView(){
        // The result is true when the network is not available, which tells loadOrders to skip the
        // request.
        boolean isConnect;
        if (!BaseApplication.getInstance().isNetworkAvailable()) {
            listView.getEmptyView().setVisibility(View.VISIBLE);
            hidenProgessDialog();
            // Posts message 1 to uiHandler, since no request will be sent for this load.
            uiHandler.sendEmptyMessage(1);
            ((TextView) emptyView.findViewById(cn.teltaren.qfdapp.setting.R.id.data_empty_text)).setText(cn.teltaren.qfdapp.setting.R.string.data_empty_txt_no_network);
            ((ImageView) emptyView.findViewById (cn.teltaren.qfdapp.setting.R.id.data_empty_image)).setImageResource(cn.teltaren.qfdapp.setting.R.drawable.data_empty_icon_no_network);
            // Offline, the empty view becomes tappable through MyOrderReloadClickListener; online,
            // its click listener is cleared.
            emptyView.setOnClickListener(new MyOrderReloadClickListener(this));
            isConnect = true;
        } else {
            ((TextView) emptyView.findViewById(cn.teltaren.qfdapp.setting.R.id.data_empty_text)).setText("暂无订单");
            ((ImageView) emptyView.findViewById (cn.teltaren.qfdapp.setting.R.id.data_empty_image)).setImageResource(cn.teltaren.qfdapp.setting.R.drawable.data_empty_icon_no_content);
            emptyView.setOnClickListener(null);
            isConnect = false;
        }
        return isConnect;
    }

    /**
     * Created with the instance, before onCreate, so updateEmptyView can already post to it during
     * initViews.
     */
    Handler uiHandler = new MyOrderRefreshCompleteHandler(this);


    /**
     * 加载用户订单
     *
     * @param pullType 1:下拉刷新,2:上拉加载
     * @param pageSize 分页
     * @param lastTime 最后一条数据的时间
     */
    final void loadOrders(int pullType, int pageSize, long lastTime) {
        // Offline, the empty view already shows the no-network state, so nothing is sent.
        if(updateEmptyView()){
            return;
        }else{

            CourserOrderReq req = new CourserOrderReq();
            // dt carries the time cursor; initViews and reload both pass 0.
            req.setDt(lastTime);
            req.setPullType(pullType);
            req.setSize(pageSize);
            req.setType(orderType);

            BaseRequestT<CourserOrderReq> baseRequest = new BaseRequestT<CourserOrderReq>(ProjectConfig.REQUEST_STYLE, req);

            Call<ResponseT<CourseOrderListResp>> orderListCall = BaseApiService.getService().getApiImp(ScheduleApi.class).courseOrderList(UserInfoHelper.getToken(), baseRequest);
            // The dialog is shown at most once per instance, on the first request that is actually
            // sent.
            if(firstLoad){
                firstLoad = false;
                showProgessDialog(cn.teltaren.qfdapp.setting.R.string.common_note, cn.teltaren.qfdapp.setting.R.string.common_loading);
            }

            // The callback receives this fragment both as owner and as BaseFragment context, plus
            // the call, pullType and pageSize.
            BaseCallBackContext<CourseOrderListResp, ResponseT<CourseOrderListResp>> orderListCallBackContext = new MyOrderListCallBack(this,this, orderListCall, pullType, pageSize);
            orderListCall.enqueue(orderListCallBackContext);
        }
    }

    /**
     * Requests the course sketch for one order, keyed by its course id and course type, and hands
     * the reply to ScheduleDetailCallBack with the bean. Unlike loadOrders, it does no network
     * check before showing the dialog.
     */
    final void loadOrderDetail(CourseOrderBean bean){//获取简述
        CourseIntroduceReq req = new CourseIntroduceReq();
        req.setSketchId(bean.getCourseId());
        req.setCourseType(bean.getCourseType());

        BaseRequestT<CourseIntroduceReq> baseRequest = new BaseRequestT<CourseIntroduceReq>(ProjectConfig.REQUEST_STYLE, req);

        Call<ResponseT<OTMScheduleDetailDto>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMDetail(UserInfoHelper.getToken(), baseRequest);
        showProgessDialog(cn.teltaren.qfdapp.setting.R.string.common_note, cn.teltaren.qfdapp.setting.R.string.common_loading);

        BaseCallBackContext<OTMScheduleDetailDto, ResponseT<OTMScheduleDetailDto>> baseCallBackContext = new ScheduleDetailCallBack(this,this, call, bean);
        call.enqueue(baseCallBackContext);

    }


    public void reload() {

        // Returns to pull-down mode, then requests the first page from cursor 0.
        pullType = 1;

        loadOrders(pullType, PAGE_SIZE, 0);
    }


    public void addOrder(CourseOrderBean bean) {

        // A bean is only added when the list already holds at least one row; with an empty list it
        // is dropped.
        if (bean!= null && orderList != null && orderList.size() >0){
            // Index 0 puts the new order at the top of the list.
            orderList.add(0, bean);
            if (adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver4 in onCreate. Both go through LocalBroadcastManager with
        // getContext(), so the receiver is removed from the same manager it was registered with.
        unregisterReceiver4();
    }
}
