/*
 * Shows the detail screen for one course order passed in the launching intent under the key
 * "coursebean". onCreate reads the order and binds the views in initViews. It then calls
 * requestOrderDetail, which sends the order id to the schedule API with an asynchronous callback.
 * showDetail takes a detail response and fills the course list, price breakdown, payment method,
 * cancellation info, refund button and service time. It also stores the service phone, refund
 * policy, refund flag and prices in fields that the click handler reads later to confirm a refund,
 * dial the phone or show the refund notice, and cancelOrder2 sends a cancel request to the pay
 * API.
 */
package cn.teltaren.qfdapp.setting.myorder.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.ReturnStringItemAdapter;
import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderDetailCourseBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.CancelOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderDetailReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CourseOrderDetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.balance.ui.SettingStudentRechargeRecordActivity;
import cn.teltaren.qfdapp.setting.myorder.adapter.CourseDetailAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

public class SettingMyOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backView;
    private TextView titleText;
    /**
     * Order read from the intent. Its order id drives the detail request and the order number
     * text, and its course id and type drive the cancel request.
     */
    CourseOrderBean order;
    private ListView courseListView;
    private CourseDetailAdapter adapter;

    /**
     * Backing list for CourseDetailAdapter. showDetail clears and refills this same list object
     * and then notifies the adapter, so the field keeps one list for the activity's lifetime.
     */
    List<CourseOrderDetailCourseBean> courses = new ArrayList<CourseOrderDetailCourseBean>();
    private String servicePhone;
    private ReturnStringItemAdapter refundPolicyAdapter;
    /**
     * Refund policy lines from the last detail response, refilled in place by showDetail.
     * showRefundNotice builds its adapter once over this list, and the notice link does nothing
     * while the list is empty.
     */
    private List<String> refundPolicy = new ArrayList<String>();
    /**
     * Refund flag copied from the detail response. It stays 0 until showDetail runs, so a refund
     * button click before the detail arrives does nothing.
     */
    private int canRefund = 0;

    private RelativeLayout methodTitleLayout;
    private View methodTitleLine;
    private TextView payMethodText;
    private TextView coursePriceText;
    private RelativeLayout groupFavoriteLayout;
    private TextView groupFavoritePriceText;
    private RelativeLayout paidLayout;
    private TextView paidPriceText;
    private TextView orderPriceText;
    private RelativeLayout payByLayout;
    private TextView payByPriceText;
    private TextView realPayPriceText;
    private TextView orderNumberText;
    private TextView paytimeText;
    private TextView refundTimeText;
    private RelativeLayout refundReasonLayout;
    private TextView refundReasonText;
    private TextView refundRecordText;
    private TextView refundButton;
    private TextView contactPhoneText;
    private TextView refundKnowText;

    private TextView serviceTimeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_my_order_detail);
        Bundle bundle = this.getIntent().getExtras();
        // The extras may be missing or may lack the key, which leaves order null.
        if (bundle != null && bundle.containsKey("coursebean")) {
            order = bundle.getParcelable("coursebean");
        }
        // finish() does not return from this method, so initViews and requestOrderDetail still
        // run. requestOrderDetail checks order itself and sends nothing when it is null.
        if (order == null) {
            ToastUtils.showShortToast(this, "订单信息不存在");
            finish();
        }
        initViews();
        requestOrderDetail();
    }

    /**
     * Binds every view field and registers this activity as click listener for back, refund
     * record, refund button, phone and refund notice. It must run before showDetail, which writes
     * to these views directly.
     */
    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        titleText.setText("订单详情");

        courseListView = (ListView) findViewById(R.id.course_listview);
        // The adapter gets the courses list that showDetail later refills.
        adapter = new CourseDetailAdapter(this, courses);
        courseListView.setAdapter(adapter);

        methodTitleLayout = (RelativeLayout) findViewById(R.id.method_title_layout);
        methodTitleLine = findViewById(R.id.method_title_line);
        payMethodText = (TextView) findViewById(R.id.course_pay_method_text);
        coursePriceText = (TextView) findViewById(R.id.course_price_text);
        groupFavoriteLayout = (RelativeLayout) findViewById(R.id.course_group_favorite_layout);
        groupFavoritePriceText = (TextView) findViewById(R.id.course_group_favorite_price_text);
        paidLayout = (RelativeLayout) findViewById(R.id.course_paid_layout);
        paidPriceText = (TextView) findViewById(R.id.course_paid_price_text);
        orderPriceText = (TextView) findViewById(R.id.course_order_price_text);
        payByLayout = (RelativeLayout) findViewById(R.id.course_pay_by_layout);
        payByPriceText = (TextView) findViewById(R.id.course_pay_by_price_text);
        realPayPriceText = (TextView) findViewById(R.id.course_real_pay_price_text);

        orderNumberText = (TextView) findViewById(R.id.order_number_text);
        paytimeText = (TextView) findViewById(R.id.course_paytime);
        refundTimeText = (TextView) findViewById(R.id.refund_time_text);

        refundReasonLayout = (RelativeLayout) findViewById(R.id.refund_reason_layout);
        refundReasonText = (TextView) findViewById(R.id.refund_reason_text);
        refundRecordText = (TextView) findViewById(R.id.refund_record_text);
        refundRecordText.setOnClickListener(this);
        refundButton = (TextView) findViewById(R.id.refund_button);
        refundButton.setOnClickListener(this);

        contactPhoneText = (TextView) findViewById(R.id.contact_phone_text);
        contactPhoneText.setOnClickListener(this);
        refundKnowText = (TextView) findViewById(R.id.refund_know_text);
        refundKnowText.setOnClickListener(this);

        serviceTimeText = (TextView) findViewById(R.id.service_time);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        } else if (id == R.id.refund_record_text) { //退费记录
            //退款流水
            Intent intent = new Intent(this, SettingStudentRechargeRecordActivity.class);
            startActivity(intent);
        }else if (id == R.id.refund_button) { //可退款退款按钮
            if (canRefund == 1) { // 立即退款
                // retPrice falls back to "0" when refundPrice is empty and is formatted into the
                // dialog message. hint3 is the default. hint4 is picked only when both prices are
                // present and differ: refund "80" against actual "100" picks hint4, while "100"
                // against "100" keeps hint3. The confirm button's listener is given this activity.
                String retPrice = !StringUtils.isEmpty(refundPrice) ? refundPrice : "0";
                int tipRes = R.string.course_cancel_pay_hint3;
                if (!StringUtils.isEmpty(refundPrice) && !StringUtils.isEmpty(actualPrice)) {
                    if (!refundPrice.equals(actualPrice)) {
                        tipRes = R.string.course_cancel_pay_hint4;
                    }
                }
                AlertDialogUtil.showAlertDialog(this, "确定退课？", this.getResources().getString(tipRes, retPrice), "取消", "确定", null, new DetailBackClickListener(this));
            }
        } else if (id == R.id.contact_phone_text) { //联系电话
            // servicePhone stays null until showDetail has run.
            PhoneUtil.callPhone(this, servicePhone);
        } else if (id == R.id.refund_know_text) { //退款须知
            if (refundPolicy != null && refundPolicy.size() > 0) {
                showRefundNotice();
            }
        }
    }

    /**
     * Both prices are kept as raw response strings and compared as text in the refund click, so
     * "100" and "100.00" count as different.
     */
    private String actualPrice;
    private String refundPrice;

    //for 课程订单详情
    final void showDetail(CourseOrderDetailResp resp) {
        // Copies the phone, refund policy, prices and refund flag into fields for later clicks,
        // then fills the views bound by initViews.
        servicePhone = resp.getServicePhone();
        refundPolicy.clear();
        if (resp.getRefundPolicy() != null && resp.getRefundPolicy().size() > 0) {
            refundPolicy.addAll(resp.getRefundPolicy());
        }
        actualPrice = resp.getActualPrice();
        canRefund = resp.getCanRefund();
        refundPrice = resp.getRefundPrice();
        courses.clear();
        if (resp.getCourses() != null && resp.getCourses().size() > 0) {
            courses.addAll(resp.getCourses());
        }
        // Notifies after refilling so the list redraws. The list view is hidden when the response
        // has no courses.
        adapter.notifyDataSetChanged();
        if (courses != null && courses.size() > 0) {
            courseListView.setVisibility(View.VISIBLE);
        } else {
            courseListView.setVisibility(View.GONE);
        }
        // Builds the payment label by testing payType for the digit 1 or 0 (balance), then 2, 4
        // and 5, in that order, and joins the parts with "+". For 2, 4 and 5 the channel name is
        // used unless the trimmed payMode equals "2", which gives 家长代付 instead. Example: payType
        // "12" with payMode "1" gives "余额+微信支付", and with payMode "2" it gives "余额+家长代付". contains
        // matches anywhere, so "10" still adds 余额 only once.
        String payMethod = "";
        String payMode = resp.getPayMode();
        String payType = resp.getPayType();
        if (payType != null && payType.length() > 0) {
            if (payType.contains("1") || payType.contains("0")) {
                if (payMethod.length() > 0) {
                    payMethod += "+余额";
                } else {
                    payMethod += "余额";
                }
            }
            if (payType.contains("2")) {
                if (payMethod.length() > 0) {
                    payMethod += (StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()))
                            ? "+微信支付" : "+家长代付";
                } else {
                    payMethod += (StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()))
                            ? "微信支付" : "家长代付";
                }
            }
            if (payType.contains("4")) {
                if (payMethod.length() > 0) {
                    payMethod += (StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()))
                            ? "+QQ支付" : "+家长代付";
                } else {
                    payMethod += (StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()))
                            ? "QQ支付" : "家长代付";
                }
            }
            if (payType.contains("5")) {
                if (payMethod.length() > 0) {
                    payMethod += (StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()))
                            ? "+支付宝支付" : "+家长代付";
                } else {
                    payMethod += (StringUtils.isEmpty(payMode) || !"2".equals(payMode.trim()))
                            ? "支付宝支付" : "家长代付";
                }
            }
        }
        // A payType of "3" alone matches none of the tested digits and also ends up here.
        if (StringUtils.isEmpty(payMethod)) { // 无支付方式时默认为余额
            payMethod = "余额";
        }

        payMethodText.setText(payMethod);

        String payPrice = resp.getPayPrice();
        String salePrice = resp.getSalePrice();
        String payedPrice = resp.getPayedPrice();
        String payByCoins = resp.getPayByCoins();

        // The course price row shows payPrice formatted as it came from the response.
        coursePriceText.setText(getString(R.string.course_price_text, StringUtils.parseFormatePrice(payPrice)));
        // Each of the four amounts parses to 0 when its string is null or empty. winPrice is
        // payPrice minus salePrice minus payedPrice, so 100, 20 and 30 give "50.0" before
        // formatting, and a payPrice of 0 gives "0.00". If a parse throws, the exception is only
        // logged and winPrice stays empty. Amounts parsed before the failure keep their values for
        // the visibility checks below.
        float ppc = 0;
        float spc = 0;
        float rppc = 0;
        float ppbc = 0;
        String winPrice = "";
        try {
            ppc = payPrice != null && payPrice.length() > 0 ? Float.valueOf(payPrice) : 0;
            spc = salePrice != null && salePrice.length() > 0 ? Float.valueOf(salePrice) : 0;
            rppc = payedPrice != null && payedPrice.length() > 0 ? Float.valueOf(payedPrice) : 0;
            ppbc = payByCoins != null && payByCoins.length() > 0 ? Float.valueOf(payByCoins) : 0;
            winPrice = ppc != 0 ? (ppc - spc - rppc) + "" : "0.00";
        } catch (Exception e) {
            DebugUtils.d("[app]", e.toString());
        }
        orderPriceText.setText(getString(R.string.course_price_text, StringUtils.parseFormatePrice(winPrice)));
        // The discount and paid rows appear only when the string is present and parses above zero.
        // They show the original string with a minus sign.
        if (!StringUtils.isEmpty(salePrice) && spc > 0) {
            groupFavoriteLayout.setVisibility(View.VISIBLE);
            groupFavoritePriceText.setText("-" + getString(R.string.course_price_text, StringUtils.parseFormatePrice(salePrice)));
        } else {
            groupFavoriteLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(payedPrice) && rppc > 0) {
            paidLayout.setVisibility(View.VISIBLE);
            paidPriceText.setText("-" + getString(R.string.course_price_text, StringUtils.parseFormatePrice(payedPrice)));
        } else {
            paidLayout.setVisibility(View.GONE);
        }
        // A refundType of 1 or 2 hides the payment method title and its divider.
        if (resp.getRefundType() == 1 || resp.getRefundType() == 2) {
            methodTitleLayout.setVisibility(View.GONE);
            methodTitleLine.setVisibility(View.GONE);
        } else {
            methodTitleLayout.setVisibility(View.VISIBLE);
            methodTitleLine.setVisibility(View.VISIBLE);
        }
        // The coin deduction row needs a nonzero parsed payByCoins and a type other than 2.
        if (ppbc != 0 && resp.getType() != 2) {
            payByLayout.setVisibility(View.VISIBLE);
            payByPriceText.setText("-" + getString(R.string.course_price_text, StringUtils.parseFormatePrice(payByCoins)));
        } else {
            payByLayout.setVisibility(View.GONE);
        }
        // The real-pay amount comes from actualPrice, not from the computed winPrice.
        realPayPriceText.setText(getString(R.string.course_price_text, StringUtils.parseFormatePrice(resp.getActualPrice())));

        String orderNumber = order != null ? order.getOrderId() : "";
        orderNumberText.setText("订单编号：" + orderNumber);
        paytimeText.setText("下单时间：" + DateUtil.getMillisecondFormatDateTo24(resp.getPayTime()));

        //退费记录
        if (resp.getType() == 3) {
            // Only type 3 shows the cancellation block. A refundTime of 0 or less leaves the label
            // with no time after it.
            refundTimeText.setVisibility(View.VISIBLE);
            if (resp.getRefundTime() > 0) {
                refundTimeText.setText("取消时间：" + DateUtil.getMillisecondFormatDateTo24(resp.getRefundTime()));
            } else {
                refundTimeText.setText("取消时间：");
            }
            // refundType values 1 to 4 map to labels. Any other positive value still shows the
            // reason row with an empty label, and 0 or less hides the row.
            int refundType = resp.getRefundType();
            String rf = "";
            if (refundType == 1) {
                rf = "手动取消";
            } else if (refundType == 2) {
                rf = "超时未支付";
            } else if (refundType == 3) {
                rf = "课程被取消";
            } else if (refundType == 4) {
                rf = "已退课";
            }
            if (refundType > 0) {
                refundReasonLayout.setVisibility(View.VISIBLE);
                refundReasonText.setText("取消原因：" + rf);

                // The refund record link shows only for refundType 3 or 4 when actualPrice is
                // non-empty and not the exact text "0", so "0.00" passes. Outside this branch the
                // link's visibility is not changed.
                if (!StringUtils.isEmpty(resp.getActualPrice()) && !"0".equals(resp.getActualPrice())) {
                    if(refundType == 3 || refundType == 4){
                        refundRecordText.setVisibility(View.VISIBLE);
                    } else {
                        refundRecordText.setVisibility(View.GONE);
                    }

                } else {
                    refundRecordText.setVisibility(View.GONE);
                }
            } else {
                refundReasonLayout.setVisibility(View.GONE);
            }
        } else {
            refundTimeText.setVisibility(View.GONE);
            refundReasonLayout.setVisibility(View.GONE);
        }

        // The button needs both type 1 and canRefund 1, while onClick checks only canRefund.
        if (resp.getType() == 1 && canRefund == 1) { //可退款
            refundButton.setVisibility(View.VISIBLE);
        } else {
            refundButton.setVisibility(View.GONE);
        }

        String serviceTime = resp.getServiceTime();
        // Appends the hours unless they are already present, so "周一至周日" becomes "周一至周日
        // 8:00-22:00". A null or empty value is set unchanged.
        if (serviceTime != null && serviceTime.length() > 0 && serviceTime.indexOf("8:00-22:00") == -1) {
            serviceTime += " 8:00-22:00";
        }
        serviceTimeText.setText(serviceTime);
    }

    private void showRefundNotice() {
        // Inflates a fresh dialog view on each call but reuses one adapter over refundPolicy. The
        // empty ViewStub header and footer are added to the new ListView before its adapter is
        // set, and the dialog has a single 知道了 button.
        if (refundPolicy != null) {
            if (refundPolicyAdapter == null) {
                refundPolicyAdapter = new ReturnStringItemAdapter(this, refundPolicy);
            }
            View view = View.inflate(this, R.layout.public_return_coin_dialog_content, null);
            TextView titleText = (TextView) view.findViewById(R.id.return_coin_title);
            titleText.setText("退课须知");
            ListView lv = (ListView) view.findViewById(R.id.return_coin_dialog_text_content);
            lv.addHeaderView(new ViewStub(this));
            lv.addFooterView(new ViewStub(this));
            lv.setAdapter(refundPolicyAdapter);
            refundPolicyAdapter.notifyDataSetChanged();
            AlertDialogUtil.showDialogForOneButtonTheme(this, view, "知道了", null);
        }
    }

    private void requestOrderDetail() {
        // Without an order id nothing is sent and the views keep their layout defaults. The
        // progress dialog is shown before enqueueing, and the callback receives this activity and
        // the call.
        if (order != null && !StringUtils.isEmpty(order.getOrderId())) {
            CourserOrderDetailReq req = new CourserOrderDetailReq();
            req.setOrderId(order.getOrderId());
            BaseRequestT<CourserOrderDetailReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<CourseOrderDetailResp>> call = BaseApiService.getService().getApiImp(ScheduleApi.class).courseOrderDetail(UserInfoHelper.getToken(), t);
            this.showProgessDialog(R.string.common_note, R.string.common_loading);
            call.enqueue(new CourseOrderDetailCallBack(this, this, call));
        }
    }

    //取消订单
    final void cancelOrder2() {
        // Needs order to be non-null. The cancel request identifies the order by course id and
        // course type rather than by order id.
        this.showProgessDialog(R.string.common_note, R.string.course_cancel_hint);
        CancelOrderReq req = new CancelOrderReq();
        req.setSketchId(order.getCourseId());
        req.setSketchType(order.getCourseType());
        BaseRequestT<CancelOrderReq> t = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<CancelOrderResp>> call = BaseApiService.getService().getApiImp(PayApi.class).cancelOrder(UserInfoHelper.getToken(), t);
        call.enqueue(new CancelOrderCallBack(this, this, call));
    }
}
