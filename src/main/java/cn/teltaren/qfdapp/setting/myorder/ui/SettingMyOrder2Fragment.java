/*
 * Lists one category of the user's course orders in a pull-to-refresh list. newInstance stores the
 * category in the arguments, and onCreate reads it back before registering a local broadcast
 * receiver that onDestroy unregisters. onCreateView binds the list to orderBeans through an
 * OrderAdapter and calls refresh, but only for type 0 on its first creation. refresh leads to
 * requestOrders, which checks connectivity through showEmptyState and then enqueues an order-list
 * call whose OrderListCallback receives the pull type and size. requestDetail fetches a course
 * detail for an order while a progress dialog is shown.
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
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourseIntroduceReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderListResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myorder.adapter.OrderAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class SettingMyOrder2Fragment extends BaseFragment {

    /**
     * Number of orders asked for in each list request.
     */
    private static final int PAGE_SIZE = 20;
    private View rootView;

    private View emptyLayout;
    PullToRefreshListView refreshListView;
    ListView listView;

    OrderAdapter orderAdapter;
    long lastDate;
    Handler parentHandler;
    /**
     * refresh resets this to 1 and passes it to requestOrders as the pull type.
     */
    int pageNo = 1;

    /**
     * This list is handed to OrderAdapter by reference in bindViews, so adding to it and then
     * calling notifyDataSetChanged updates the list on screen.
     */
    List<CourseOrderBean> orderBeans = new ArrayList<>();
    /**
     * Gates both the automatic load in onCreateView and the one-time progress dialog in
     * requestOrders; the first request that is sent clears it.
     */
    private boolean firstLoad = true;

    public void setHandler(Handler handler) {
        this.parentHandler = handler;
    }

    /**
     * Order category sent with each list request; readArguments overwrites any value from setType
     * whenever arguments exist.
     */
    int type = 0;
    int total = 0;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * type goes into the arguments Bundle, from which onCreate reads it back; the handler is set
     * only on this instance and is not stored in the Bundle.
     */
    public static SettingMyOrder2Fragment newInstance(int type, Handler handler) {
        DebugUtils.d("[app]", "====fragment==type=" + type);
        Bundle args = new Bundle();
        args.putInt("type", type);
        SettingMyOrder2Fragment fragment = new SettingMyOrder2Fragment();
        fragment.setArguments(args);
        fragment.setHandler(handler);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        }
    }

    private void registerReceiver3() {
        //刷新订单状态的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE);
        // Local broadcasts stay inside the app process. This registration happens once in onCreate
        // and is paired with unregisterReceiver3 in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Initialized at construction, so it exists when onCreate registers it and is still the same
     * object when onDestroy unregisters it.
     */
    private BroadcastReceiver refreshReceiver = new OrderStatusReceiver(this);

    private void unregisterReceiver3() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        registerReceiver3();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root view gets no layout params from container.
        rootView = getLayoutInflater(savedInstanceState).inflate(R.layout.setting_my_order_fragment, null);
        if (rootView != null) {
            bindViews(rootView);
        }
        // Only type 0 loads automatically, and only while firstLoad is still true; the other types
        // load only once refresh or requestOrders is called for them.
        if (type == 0 && firstLoad) {
            refresh(); // 首次只加载第一个页面数据
        }
        return rootView;
    }

    private void bindViews(View rootView2) {
        refreshListView = (PullToRefreshListView) rootView2.findViewById(R.id.setting_lv_order);
        listView = refreshListView.getRefreshableView();
        orderAdapter = new OrderAdapter(context, orderBeans);

        // BOTH enables pull-down and pull-up gestures on the list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new OrderRefreshListener(this));
        refreshListView.setOnItemClickListener(new OrderItemClickListener(this));
        listView.setAdapter(orderAdapter);
        orderAdapter.setListView(listView);

        orderAdapter.notifyDataSetChanged();

        //无数据页面
        emptyLayout = rootView2.findViewById(R.id.data_empty_layout);
        listView.setEmptyView(emptyLayout);
        // Sets the empty view's text, image and click handler for the current connectivity. The
        // next line then hides the view whatever the result, so it stays hidden after binding.
        showEmptyState();
        listView.getEmptyView().setVisibility(View.GONE);
    }

    /**
     * Returns true only when both empty-state views are found and the network is unavailable; that
     * case shows the no-network view, dismisses the progress dialog, sends message 1 to handler
     * and turns the layout into a reload button. When online it sets the no-orders text and clears
     * the click listener, and when a view is missing it only dismisses the dialog. Both of those
     * cases return false, so requestOrders still sends its request.
     */
    private boolean showEmptyState() {
        boolean result = false;
        TextView emptyText = (TextView) emptyLayout.findViewById(R.id.data_empty_text);
        ImageView emptyImg = (ImageView) emptyLayout.findViewById(R.id.data_empty_image);

        if (emptyText != null && emptyImg != null) {
            if (!BaseApplication.getInstance().isNetworkAvailable()) {
                result = true;
                listView.getEmptyView().setVisibility(View.VISIBLE);
                hidenProgessDialog();
                // handler is set by a field initializer below, so it already exists when this
                // runs.
                handler.sendEmptyMessage(1);
                emptyText.setText(R.string.data_empty_txt_no_network);
                emptyImg.setImageResource(R.drawable.data_empty_icon_no_network);
                emptyLayout.setOnClickListener(new ReloadClickListener(this));
            } else {
                emptyText.setText("暂无订单");
                emptyImg.setImageResource(R.drawable.data_empty_icon_no_content);
                emptyLayout.setOnClickListener(null);
            }
        } else {
            hidenProgessDialog();
        }
        return result;
    }

    /**
     * @param pullType 上拉下拉
     * @param size     数目
     */
    final void requestOrders(int pullType, int size, long lastDate) {
        // When the offline check returns true, the request is skipped entirely.
        if (!showEmptyState()) {
            CourserOrderReq req = new CourserOrderReq();
            req.setDt(lastDate);
            req.setPullType(pullType);
            req.setSize(size);
            // Example: refresh on the type 2 fragment sends dt 0, pullType 1, size 20 and type 2.
            req.setType(type);
            BaseRequestT<CourserOrderReq> requestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<CourseOrderListResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).courseOrderList(UserInfoHelper.getToken(), requestT);
            if (firstLoad) {
                firstLoad = false;
                showProgessDialog(R.string.common_note, R.string.common_loading);
            }
            // The callback receives this fragment, the call, and the pull type and size of this
            // request.
            call.enqueue(new OrderListCallback(this, this, call, pullType, size));
        }
    }

    final void requestDetail(CourseOrderBean order) {
        //先获取详情再进入
        CourseIntroduceReq cireq = new CourseIntroduceReq();
        // The order's course id is sent as the sketch id, together with its course type.
        cireq.setSketchId(order.getCourseId());
        cireq.setCourseType(order.getCourseType());
        BaseRequestT<CourseIntroduceReq> requestCir = new BaseRequestT(ProjectConfig.REQUEST_STYLE, cireq);
        Call<ResponseT<OTMScheduleDetailDto>> detailCall = BaseApiService.getService().getApiImp(ScheduleApi.class).getOTMDetail(UserInfoHelper.getToken(), requestCir);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        detailCall.enqueue(new OrderDetailCallback(this, this, detailCall, order));
    }

    public void refresh() {
        // Both views exist only after onCreateView has bound them, and requestOrders reaches them
        // through showEmptyState, so any call made earlier does nothing.
        if (listView != null && emptyLayout != null) {
            pageNo = 1;
            requestOrders(pageNo, PAGE_SIZE, 0L);
        }
    }

    Handler handler = new RefreshCompleteHandler(this);

    public void addOrder(CourseOrderBean order) {
        // Inserts at the top only when the list is not empty: with three orders loaded, the new
        // one becomes index 0 of four, but on an empty list the order is not added.
        if (order != null && orderBeans != null && orderBeans.size() > 0) {
            orderBeans.add(0, order);
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver3();
    }

}
