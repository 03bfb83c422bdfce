/*
 * Drives payment of one course order: it loads the order detail, lets the user combine coins,
 * balance and a WeChat or QQ QR payment, submits it, and then shows a QR, success or phone-binding
 * screen, all stacked in one layout and switched by visibility. onCreate reads the order
 * arguments, and onCreateView wires the views and calls getCoursePayData, whose result fixes
 * coursePrice, enables paying and starts the countdown. changeOrderMethod turns checkbox and radio
 * state into the method string that pay() sends and stores in preMethod, so a later change makes
 * buildOrder create a new order first. One Handler runs countdowns, status checks and keyboard
 * closing by message code.
 */
package cn.teltaren.android.qtapplib.ui.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.adapter.PadCourseListEnsureOrderCourseAdapter;
import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.schedule.CoursePayDetailCourseBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.CallBackListener;
import cn.teltaren.android.qtapplib.http.ServiceCallBack;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.ScheduleApi;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.QqunReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.BuildOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.OrderStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.PayOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.schedule.CourserOrderDetailReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.QqunResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.BuildOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.CoursePayDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.schedule.OTMScheduleDetailDto;
import cn.teltaren.android.qtapplib.listener.AlertCallBackListener;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.thinkjoy.common.protocol.ResponseT;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * Every clickable view that is not given its own anonymous listener is routed to the single
 * onClick below, which tells them apart by view id, so a new button needs both a
 * setOnClickListener(this) and a branch there.
 */
@SuppressWarnings("deprecation")
public class PaymentDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Hosting activity, captured in onCreate and set to null in onDestroy; many callbacks cast it
     * to Activity or BaseActivity, so the host must be one of those.
     */
    Context                             mActivity;
    /**
     * Schedule detail passed as the "bean" argument; here it only supplies the section id for the
     * QQ group request, and when it is null that request is skipped.
     */
    OTMScheduleDetailDto                bean;
    /**
     * The "courseType" argument, sent as the sketch type by both pay() and buildOrder();
     * Bundle.getInt yields 0 when the key is absent.
     */
    int                                 courseType;
    // 余额
    CheckBox                            balanceCheckBox;
    /**
     * Shows the account balance in yuan, filled by getBalanceData.
     */
    TextView                            balanceValueText;
    /**
     * Shows how much of the price the balance covers, e.g. "支付 30.00元"; changeOrderMethod hides it
     * first and shows it again only when the balance box is checked.
     */
    TextView                            balancePayPriceText;
    // 金币
    CheckBox                            goldCheckBox;
    /**
     * Shows the coin count together with the coins and yuan that would be deducted, or a fixed
     * text when there are no coins.
     */
    TextView                            goldCountText;
    // 二维码支付退出确认框
    AlertDialog                         dialog;
    /**
     * Only the surrounding layout rows change their state; the radios themselves are made
     * non-clickable in onCreateView so their state and the method string cannot drift apart.
     */
    RadioButton                         weixinRadio, qqRadio;

    /**
     * Visible only while the contact phone field holds text; tapping it unlocks the field and
     * opens the keyboard.
     */
    TextView                            phoneModifyBtn;

    /**
     * Title of the QR screen, set in pay() from the completion way the server returns.
     */
    TextView                            payTitileTv;

    /**
     * Back arrows of the QR screen and of the two phone-binding steps.
     */
    private ImageView                   course_qrcode_pay_back, course_third_bind_phone_back, course_third_set_psw_back;

    /**
     * The QR "done" button, the success screen's close button and the button that opens the course
     * tab.
     */
    private TextView                    course_qrcode_pay_sucess, course_pay_close, course_detail_btn;

    /**
     * Phone-binding controls; they are looked up only when the user profile has no phone, and stay
     * null otherwise.
     */
    TextView                            bindphone_btn_getcode, bindphone_btn_next, bindphone_finish_btn, bindphone_btn;

    /**
     * Hint on the success screen shown together with the bind-phone button.
     */
    private TextView                    course_payment_success_tips;

    /**
     * Inputs of the two binding steps: phone and SMS code, then password and its confirmation.
     */
    EditText                            bindphone_ed_number, bindphone_ed_code, bindphone_ed_psw, bindphone_ed_psw_again;

    // 二维码图片
    ImageView                           course_qrcode_image;

    /**
     * Lists the QQ groups returned by getQqunData; a long press offers to copy the entry.
     */
    NoScrollListView                    qqunListView;

    /**
     * progressDialog is shared by the payment, order, SMS and binding requests. progressDialog2
     * belongs to the status checks; it is created and shown only the first time one runs, and
     * cancelled when each check answers.
     */
    CustomeProgressDialog               progressDialog, progressDialog2;

    // 充值视图
    LinearLayout                        payment, qqunLayout;
    /**
     * Back area, payment-channel section and the "still to pay" row.
     */
    private LinearLayout                backBtn, methodLayout, tips1Layout;

    // 支付成功
    View                                course_pay_suc_fragment, qrcode_pay_fragment, course_third_bind_phone_fragment, course_third_set_pwd_fragment;

    // 来源类型，为1时显示取消订单按钮
    private int                         fromType;

    /**
     * Remaining-time label, rewritten once a second by handler message 3.
     */
    TextView                            timeSurplusText;
    /**
     * Lists the courses in the order through courseAdapter.
     */
    private ListView                    courseListView;

    /**
     * Adapter bound to courseList; setCourseDetailData refills that same list and calls
     * notifyDataSetChanged.
     */
    private PadCourseListEnsureOrderCourseAdapter courseAdapter;
    /**
     * Rows that select WeChat or QQ; each click sets both radios and recomputes the method.
     */
    private RelativeLayout              weixinLayout, qqLayout;

    /**
     * Rows for the group discount and the already-paid amount, hidden when those amounts are empty
     * or zero.
     */
    private RelativeLayout              groupFavoriteLayout, coursePaidLayout;

    /**
     * Price and tip labels of the payment form, filled by setCourseDetailData and
     * changeOrderMethod.
     */
    private TextView                    methodText, orderPriceText, tips1NameText, tips1PriceText, coursePriceText, groupFavoriteText, coursePaidText, goldPayTipsText;
    /**
     * Scan hint on the QR screen, set together with payTitileTv.
     */
    TextView                            payWayTv;

    /**
     * Course type label and the tip shown for types 2 and 3.
     */
    private TextView                    courseTypeText, courseTipsText;

    /**
     * Backing list of courseAdapter; it is cleared and refilled in place and never replaced,
     * because the adapter keeps this reference.
     */
    List<CoursePayDetailCourseBean>     courseList                   = new ArrayList<CoursePayDetailCourseBean>();

    /**
     * The "sketchId" argument, sent with both pay() and buildOrder().
     */
    String                              sketchId;

    // 构造订单返回的订单编号
    String                              orderId;

    // 手机号码
    EditText                            phoneEditText;

    // 充值按钮
    private TextView                    payConfirmBtn;
    /**
     * Confirmation shown when leaving the payment form; built once, then reused on later calls.
     */
    AlertDialog                         dialog1;

    /**
     * Created lazily the first time the pay button is pressed.
     */
    HomePageModel                       mHomePageModel;
    
    String                              mSystemCurrTime;
    
    /**
     * Remaining payment time in milliseconds, taken from the order detail and counted down by
     * message 3.
     */
    int                                 mPayTime;

    /**
     * SMS countdown in seconds; the value 60 means no countdown is running and is the only state
     * in which a new code can be requested.
     */
    int                                 mTime                        = 60;

    /**
     * Becomes true when the payment completes without a QR code or the payment time runs out; it
     * stops messages 3 and 4 and lets the back area close the dialog without asking.
     */
    boolean                             isFinish                     = false;
    private int                         payMathod                    = 0;
    private boolean                     isBalance                    = true;

    boolean                             isBreak                      = false;

    int                                 count                        = 0;
    long                                firstReqTime                 = 0;

    /**
     * Balance in yuan, parsed from the balance response.
     */
    float                               userBalance                  = 0;
    /**
     * Raw coin count from the balance response; changeOrderMethod divides it by coinExchange to
     * get yuan.
     */
    float                               userGold                     = 0;   // 注意：这里的金币的数值需要除以一个倍数，为接口返回的值
    /**
     * Amount still to pay for the order (total minus group discount minus already paid); when it
     * is 0 the pay button sends method "1" alone.
     */
    float                               coursePrice                  = 0;

    /**
     * The method string sent by the last pay() call; it stays empty until the first payment, so
     * the first press always goes straight to pay().
     */
    private String                      preMethod                    = "";
    /**
     * Comma-separated pay ways built by changeOrderMethod in a fixed order: 3 coins, 1 balance, 2
     * WeChat, 4 QQ, e.g. "3,2" or "1,4".
     */
    String                              method                       = "";
    /**
     * Coins per yuan: yuan equals coins divided by this value, and a value of 0 or less means
     * coins count one to one.
     */
    float                               coinExchange                 = 0;  // 比率
    /**
     * The "isFree" argument; when true onCreateView skips the payment form and shows the success
     * screen at once.
     */
    private boolean                     isFree                       = false;

    /**
     * Returns a bare instance and does not read action; the order data has to be supplied with
     * setArguments before the fragment is shown, because onCreate reads it from there.
     */
    public static PaymentDialogFragment newInstance(String action) {
        PaymentDialogFragment f = new PaymentDialogFragment();
        return f;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public PaymentDialogFragment() {
    }

    /**
     * Builds all four screens from one layout and decides which is visible. It reads fromType,
     * isFree and the profile phone set up by onCreate, so it must run after onCreate, as the
     * framework guarantees.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shapes show instead of the default
        // dialog frame.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back (unless a fast repeat) closes the success view, leaves the QR view for the payment
        // form, and on the payment form asks before leaving.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // The fast-repeat check drops a second back press that comes too soon. Returning
                // true consumes back, so the dialog never closes through the default path; it is
                // also non-cancelable.
                if (!BtnClickUtils.isFastDoubleClick() && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (course_pay_suc_fragment.getVisibility() == View.VISIBLE) {
                        isBreak = true;
                        handler.removeCallbacksAndMessages(null);
                        dismiss();
                    }
                    else if (qrcode_pay_fragment.getVisibility() == View.VISIBLE) {
                        backToPayment();
                    }
                    else {
                        showExitConfirmDialog();
                    }
                    return true;
                }
                // Any other key is left to the default handling.
                return false;
            }
        });

        // The layout holds the payment form, the QR screen, the success screen and the binding
        // steps on top of each other.
        View view = inflater.inflate(R.layout.pad_course_payment_fragment, container, false);

        ImageView course_payment_back_arrow = (ImageView) view.findViewById(R.id.course_payment_back_arrow);
        TextView course_payment_back_title = (TextView) view.findViewById(R.id.course_payment_back_title);
        TextView course_payment_right_textButton = (TextView) view.findViewById(R.id.course_payment_right_textButton);

        // fromType 为1时显示返回箭头和取消订单按钮
        if (fromType == 1) {
            course_payment_back_arrow.setVisibility(View.VISIBLE);
            course_payment_back_title.setVisibility(View.GONE);
            course_payment_right_textButton.setVisibility(View.VISIBLE);
            course_payment_right_textButton.setOnClickListener(this);
        }
        else {
            course_payment_back_arrow.setVisibility(View.GONE);
            course_payment_back_title.setVisibility(View.VISIBLE);
            course_payment_right_textButton.setVisibility(View.GONE);
        }

        // The back area asks for confirmation before closing unless the payment has finished.
        backBtn = (LinearLayout) view.findViewById(R.id.course_payment_back_layout);
        backBtn.setOnClickListener(this);

        phoneEditText = (EditText) view.findViewById(R.id.order_phone_edittext);
        // Prefers the profile mobile and falls back to the stored account id; the value is also
        // kept in mobile so pay() can tell whether the user edited it.
        String phone = UserInfoHelper.getUserInfo().getMobile();
        if (phone == null || phone.length() == 0) {
            phone = AppPreferences.getInstance().getAccountId();
        }
        mobile = phone;
        phoneEditText.setText(phone);
        // Added after setText, so it reacts only to later edits; the explicit check further down
        // sets the initial visibility of the modify button.
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                if (content != null && content.length() > 0) {
                    phoneModifyBtn.setVisibility(View.VISIBLE);
                }
                else {
                    phoneModifyBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returning false leaves the keyboard action to its default behaviour.
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        // The modify button is looked up after the watcher is registered; this works because the
        // watcher only fires on later edits.
        phoneModifyBtn = (TextView) view.findViewById(R.id.order_phone_modify_btn);
        phoneModifyBtn.setOnClickListener(this);

        if (phoneEditText.getText().toString().length() > 0) {
            phoneModifyBtn.setVisibility(View.VISIBLE);
        }
        else {
            phoneModifyBtn.setVisibility(View.GONE);
        }

        // 课程信息组件
        timeSurplusText = (TextView) view.findViewById(R.id.pay_surplus_time);

        courseTypeText = (TextView) view.findViewById(R.id.course_type);
        courseTipsText = (TextView) view.findViewById(R.id.course_tips);

        // The adapter holds courseList itself, so filling that list later updates the view after
        // notifyDataSetChanged.
        courseListView = (ListView) view.findViewById(R.id.course_listview);
        courseAdapter = new PadCourseListEnsureOrderCourseAdapter(mActivity, courseList);
        courseListView.setAdapter(courseAdapter);
        coursePriceText = (TextView) view.findViewById(R.id.course_price_text);
        groupFavoriteLayout = (RelativeLayout) view.findViewById(R.id.course_group_favorite_layout);
        groupFavoriteText = (TextView) view.findViewById(R.id.course_group_favorite_price_text);
        coursePaidLayout = (RelativeLayout) view.findViewById(R.id.course_paid_layout);
        coursePaidText = (TextView) view.findViewById(R.id.course_paid_price_text);
        orderPriceText = (TextView) view.findViewById(R.id.course_order_price_text);
        // 金币支付
        goldPayTipsText = (TextView) view.findViewById(R.id.gold_pay_tips);
        goldCountText = (TextView) view.findViewById(R.id.pay_gold_count_txt);
        goldCheckBox = (CheckBox) view.findViewById(R.id.pay_gold_checkbox);
        // 余额支付
        balanceValueText = (TextView) view.findViewById(R.id.pay_balance_money_text);
        balancePayPriceText = (TextView) view.findViewById(R.id.pay_balance_need_pay_text);
        balanceCheckBox = (CheckBox) view.findViewById(R.id.pay_balance_checkbox);

        methodText = (TextView) view.findViewById(R.id.pay_method_text);
        methodLayout = (LinearLayout) view.findViewById(R.id.pay_method_layout);
        weixinLayout = (RelativeLayout) view.findViewById(R.id.pay_weixin_layout);
        qqLayout = (RelativeLayout) view.findViewById(R.id.pay_qq_layout);
        weixinRadio = (RadioButton) view.findViewById(R.id.pay_weixin_radio);
        qqRadio = (RadioButton) view.findViewById(R.id.pay_qq_radio);
        payTitileTv = (TextView) view.findViewById(R.id.course_qrcode_pay_title);
        payWayTv = (TextView) view.findViewById(R.id.pay_way_tv);

        // Setting both radios by hand keeps exactly one channel selected, because the radios
        // themselves cannot be clicked; changeOrderMethod then appends "2" for WeChat.
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinRadio.setChecked(true);
                qqRadio.setChecked(false);
                changeOrderMethod();
            }
        });

        // Same as the WeChat row, but selects QQ, which adds "4" to the method string.
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinRadio.setChecked(false);
                qqRadio.setChecked(true);
                changeOrderMethod();
            }
        });

        // Row that shows either "still to pay" with the remaining amount or 0.00 when coins or
        // balance cover the price.
        tips1Layout = (LinearLayout) view.findViewById(R.id.course_pay_ensure_tips1_text);
        tips1NameText = (TextView) view.findViewById(R.id.coursse_pay_tips1_text);
        tips1PriceText = (TextView) view.findViewById(R.id.coursse_pay_tips1_price);

        // Starts without a click listener; changeRechargeButton(true) attaches one once the order
        // detail has loaded.
        payConfirmBtn = (TextView) view.findViewById(R.id.recharge_button);

        payment = (LinearLayout) view.findViewById(R.id.payment);
        // INVISIBLE rather than GONE keeps the overlaid screens sized while only the payment form
        // shows.
        qrcode_pay_fragment = view.findViewById(R.id.qrcode_pay_fragment);
        qrcode_pay_fragment.setVisibility(View.INVISIBLE);

        course_qrcode_pay_back = (ImageView) view.findViewById(R.id.course_qrcode_pay_back);
        course_qrcode_pay_back.setOnClickListener(this); /* 二维码扫描界面返回键 */
        course_qrcode_pay_sucess = (TextView) view.findViewById(R.id.course_qrcode_pay_sucess);
        course_qrcode_pay_sucess.setOnClickListener(this); /* 二维码支付完成 */
        course_qrcode_image = (ImageView) view.findViewById(R.id.qr_code_image); /* 二维码图片扫描 */

        // 支付完成,成功之后的界面
        course_pay_suc_fragment = view.findViewById(R.id.course_pay_suc_fragment);
        course_pay_suc_fragment.setVisibility(View.INVISIBLE);
        course_pay_close = (TextView) view.findViewById(R.id.course_pay_close);  /*完成*/
        course_detail_btn = (TextView) view.findViewById(R.id.course_detail_btn);
        course_payment_success_tips = (TextView) view.findViewById(R.id.course_payment_success_tips); /*购买成功提示*/
        bindphone_btn = (TextView) view.findViewById(R.id.bindphone_btn); /*绑定手机号*/

        // qqun视图
        qqunListView = (NoScrollListView) view.findViewById(R.id.qqun_listview);
        qqunLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        // 长按复制qq群
        final String[] items = new String[] { "复制" };
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        qqunListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copies the entry's toString under the clip label "group_id" and confirms
                        // with a toast.
                        Object group = parent.getItemAtPosition(position);
                        if (group != null) {
                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("group_id", group.toString()));
                            ToastUtils.showShortToast(mActivity, "复制成功");
                        }
                    }
                });
                builder.show();
                // Returning false does not consume the long press.
                return false;
            }
        });

        course_pay_close.setOnClickListener(this);
        course_detail_btn.setOnClickListener(this);
        bindphone_btn.setOnClickListener(this);

        // Without a phone in the profile, the success screen offers binding and the binding views
        // are wired; otherwise they are never looked up.
        if (StringUtils.isEmpty(UserInfoHelper.getUserInfo().getPhone())) {
            bindphone_btn.setVisibility(View.VISIBLE);
            course_payment_success_tips.setVisibility(View.VISIBLE);
            initBindPhoneView(view);
        }
        else {
            bindphone_btn.setVisibility(View.GONE);
            course_payment_success_tips.setVisibility(View.GONE);
        }
        // QQ groups are requested for both free and paid orders.
        getQqunData();
        // Free orders skip the form and go straight to success; the broadcast asks the course
        // introduction screen to refresh.
        if (isFree) {
            payment.setVisibility(View.INVISIBLE);
            qrcode_pay_fragment.setVisibility(View.INVISIBLE);
            course_pay_suc_fragment.setVisibility(View.VISIBLE);
            
            BroadCastUtil.sendRereshCourseIntroduceViewBroadCast();
        }
        else {
            payment.setVisibility(View.VISIBLE);

            // initData disables the pay button before getCoursePayData runs, so paying is
            // impossible until setCourseDetailData has set coursePrice and enabled it.
            initData();
            getCoursePayData();
            weixinRadio.setClickable(false);
            qqRadio.setClickable(false);

            // Coins and balance exclude each other: checking one unchecks the other. That uncheck
            // fires the other box's listener, so changeOrderMethod can run twice for one tap and
            // ends with the final state.
            goldCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        balanceCheckBox.setChecked(false);
                    }
                    changeOrderMethod();
                }

            });
            balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        goldCheckBox.setChecked(false);
                    }
                    changeOrderMethod();
                }
            });

            // An 11-digit contact phone is locked; the modify button or a tap on the field unlocks
            // it again.
            phoneEditText.clearFocus();
            if (phoneEditText.getText().toString().length() == 11) {
                phoneEditText.setEnabled(false);
            }
        }
        return view;
    }

    /**
     * Wires the two binding steps: step one takes the phone and SMS code and checks the phone with
     * the server, step two sets a password and binds. Buttons are enabled only while the fields
     * they need are non-empty; lengths are checked on click.
     */
    private void initBindPhoneView(View view) {
        // 手机号绑定第一步
        course_third_bind_phone_fragment = view.findViewById(R.id.course_third_bind_phone_fragment);
        course_third_bind_phone_back = (ImageView) view.findViewById(R.id.course_third_bind_phone_back);
        bindphone_ed_number = (EditText) view.findViewById(R.id.bindphone_ed_phone);
        bindphone_ed_code = (EditText) view.findViewById(R.id.bindphone_ed_code);
        bindphone_btn_getcode = (TextView) view.findViewById(R.id.bindphone_btn_getcode);
        bindphone_btn_next = (TextView) view.findViewById(R.id.bindphone_btn_next);

        // Keeps "get code" disabled when the view is built while an SMS countdown is still
        // running.
        if (mTime != 60) {
            bindphone_btn_getcode.setEnabled(false);
        }

        bindphone_btn_next.setOnClickListener(this);
        bindphone_btn_getcode.setOnClickListener(this);
        course_third_bind_phone_back.setOnClickListener(this);
        bindphone_ed_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the phone also clears the code; "next" needs both fields non-empty, and
                // changeNextButtonView then mirrors that state in the background.
                if (StringUtils.isEmpty(s.toString().trim())) {
                    bindphone_ed_code.setText("");
                }
                bindphone_btn_next.setEnabled(bindphone_ed_code.getText().toString().length() > 0 && s.length() > 0);
                changeNextButtonView();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Colours and enables "get code" only when the trimmed phone is non-empty; the
                // 11-digit check happens on click.
                String phone = getPhone();

                if (StringUtils.isEmpty(phone)) {
                    bindphone_btn_getcode.setBackgroundResource(R.drawable.public_white_background_gray_border);
                    bindphone_btn_getcode.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    bindphone_btn_getcode.setEnabled(false);
                }
                else {
                    bindphone_btn_getcode.setBackgroundResource(R.drawable.public_white_background_orange_border);
                    bindphone_btn_getcode.setTextColor(mActivity.getResources().getColor(R.color.orange));
                    bindphone_btn_getcode.setEnabled(true);
                }
            }
        });

        bindphone_ed_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone watcher, seen from the code field.
                bindphone_btn_next.setEnabled(s.length() > 0 && bindphone_ed_number.getText().toString().length() > 0);
                changeNextButtonView();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 手机号绑定第二步
        course_third_set_pwd_fragment = view.findViewById(R.id.course_third_set_pwd_fragment);
        course_third_set_psw_back = (ImageView) view.findViewById(R.id.course_third_set_psw_back);
        bindphone_ed_psw = (EditText) view.findViewById(R.id.bindphone_ed_psw);
        bindphone_ed_psw_again = (EditText) view.findViewById(R.id.bindphone_ed_psw_again);
        bindphone_finish_btn = (TextView) view.findViewById(R.id.bindphone_finish_btn);

        course_third_set_psw_back.setOnClickListener(this);
        bindphone_finish_btn.setOnClickListener(this);
        bindphone_ed_psw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // "Finish" needs both password fields non-empty; the minimum length and equality
                // are checked in onClick.
                bindphone_finish_btn.setEnabled(bindphone_ed_psw_again.getText().toString().length() > 0 && editable.length() > 0);
                changeFinishButtonView();
            }
        });

        bindphone_ed_psw_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bindphone_finish_btn.setEnabled(bindphone_ed_psw.getText().toString().length() > 0 && s.length() > 0);
                changeFinishButtonView();
            }
        });

    }

    /**
     * Maps the enabled state to the orange or grey background, so it must be called after
     * setEnabled.
     */
    final void changeNextButtonView() {
        if (bindphone_btn_next.isEnabled()) {
            bindphone_btn_next.setBackgroundResource(R.drawable.public_orange_background_not_border);
        }
        else {
            bindphone_btn_next.setBackgroundResource(R.drawable.public_gray_background_not_border);
        }

    }

    /**
     * Same mapping for the finish button of step two.
     */
    final void changeFinishButtonView() {
        if (bindphone_finish_btn.isEnabled()) {
            bindphone_finish_btn.setBackgroundResource(R.drawable.public_orange_background_not_border);
        }
        else {
            bindphone_finish_btn.setBackgroundResource(R.drawable.public_gray_background_not_border);
        }

    }

    private String getPrompt() {

        return "";
    }

    /**
     * Reads the order arguments only when attached to an activity. fromType and isFree keep their
     * defaults unless present, and setCancelable(false) leaves closing to the key listener and the
     * buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();

        if (this.mActivity != null) {
            Bundle data = getArguments();
            if (data != null) {

                if (data.containsKey("bean")) {
                    this.bean = data.getParcelable("bean");
                }

                this.orderId = data.getString("orderId");
                this.sketchId = data.getString("sketchId");
                // Bundle.getInt returns 0 when "courseType" is missing.
                this.courseType = data.getInt("courseType");

                if (data.containsKey("fromType")) {
                    this.fromType = data.getInt("fromType");
                }

                if (data.containsKey("isFree")) {
                    this.isFree = data.getBoolean("isFree", false);
                }

            }
            setCancelable(false);
            setStyle(STYLE_NO_TITLE, 0);

        }

    }

    /**
     * Blocks paying until the order detail arrives and closes any open keyboard through message
     * 999.
     */
    private void initData() {
        this.changeRechargeButton(false);
        handler.sendEmptyMessage(999);
    }

    /**
     * Disabling removes the listener outright, so taps during a request do nothing; every failure
     * path calls this with true to allow a retry.
     */
    final void changeRechargeButton(boolean enabled) {
        if (enabled) {
            payConfirmBtn.setBackgroundColor(mActivity.getResources().getColor(R.color.app_theme_color));
            payConfirmBtn.setOnClickListener(this);
        }
        else {
            payConfirmBtn.setBackgroundColor(mActivity.getResources().getColor(R.color.login_button_background_border_color));
            payConfirmBtn.setOnClickListener(null);
        }

    }

    /**
     * Rebuilds method and the amount left for WeChat or QQ from the current check state. Example:
     * price 50, exchange 10, 200 coins gives 20.00 yuan of coins; with WeChat the method is "3,2"
     * and 30.00 remains. With balance 80 and no coins, the method is "1", the text reads 50.00,
     * and the channels hide.
     */
    final void changeOrderMethod() {
        method = "";

        balancePayPriceText.setVisibility(View.GONE);

        float useMoney = 0;

        float gold = 0;
        if (goldCheckBox.isChecked()) {
            goldPayTipsText.setVisibility(View.VISIBLE);
            method = "3";

            // 金币支付金额的换算
            if (coinExchange > 0) {
                // Rounds to cents: 205 coins at 10 per yuan gives round(20500 / 10) / 100 = 20.5
                // yuan.
                gold = Math.round(userGold * 100 / coinExchange) / 100f;
            }
            else {
                gold = userGold;
            }
            useMoney += gold;

            // When coins alone cover the price, the method stays "3", the balance is unchecked,
            // the channels hide and 0.00 remains; returning early keeps WeChat or QQ out of the
            // method.
            if (coursePrice <= gold) {
                // 金币支付足够
                balanceCheckBox.setChecked(false);
                balancePayPriceText.setVisibility(View.GONE);

                setWeixinPayMethod(0, false);

                tips1Layout.setVisibility(View.VISIBLE);
                tips1PriceText.setText(mActivity.getResources().getString(R.string.course_price_text, "0.00"));
                return;
            }
        }
        else {
            goldPayTipsText.setVisibility(View.GONE);
        }

        float userNeedPay = 0;
        // Balance joins after coins, so a combined choice reads "3,1" or just "1".
        if (balanceCheckBox.isChecked()) {
            if (method.length() > 0) {
                method += ",1";
            }
            else {
                method = "1";
            }
            // 金币足够支付课程时不再使用金币
            if (coursePrice <= gold) {
                goldCheckBox.setChecked(false);
                useMoney = 0;
            }
            // 余额支付
            useMoney += userBalance;

            // Balance plus any coins cover the price: the balance pays the price minus the coin
            // share, e.g. price 50 with 20 in coins shows "支付 30.00元", and no channel is added.
            if (useMoney >= coursePrice) {
                // 余额足够支付
                if (gold > 0) { // 金币有选中
                    userNeedPay = coursePrice - gold;
                }
                else {
                    // 金币未选中
                    userNeedPay = coursePrice;
                }

                balancePayPriceText.setVisibility(View.VISIBLE);
                balancePayPriceText.setText("支付 " + pariceFormater(userNeedPay) + "元");

                setWeixinPayMethod(0, false);

                tips1Layout.setVisibility(View.VISIBLE);
                tips1PriceText.setText(mActivity.getResources().getString(R.string.course_price_text, "0.00"));
                return;
            }
            else {
                // A short balance is used up in full, and the rest falls to the selected channel.
                balancePayPriceText.setVisibility(View.VISIBLE);
                balancePayPriceText.setText("支付 " + pariceFormater(userBalance) + "元");
            }
        }

        // The channels are appended only when coins and balance fall short; with neither radio
        // checked the method holds no channel code.
        if (weixinRadio.isChecked()) {
            if (method.length() > 0) {
                method += ",2";
            }
            else {
                method = "2";
            }
        }

        if (qqRadio.isChecked()) {
            if (method.length() > 0) {
                method += ",4";
            }
            else {
                method = "4";
            }
        }
        // What is left for the QR payment, e.g. price 50 with a balance of 30 leaves 20.
        float needPay = coursePrice - useMoney;

        // 设置微信或QQ支付的按钮
        setWeixinPayMethod(needPay, true);
    }

    /**
     * Shows the channel section with the remaining amount, or hides only the channel part; in that
     * case the caller has already set the 0.00 tip.
     */
    private void setWeixinPayMethod(float need, boolean show) {
        if (show) {
            methodText.setVisibility(View.VISIBLE);
            methodLayout.setVisibility(View.VISIBLE);
            tips1Layout.setVisibility(View.VISIBLE);
            tips1NameText.setText(mActivity.getResources().getString(R.string.course_pay_need_text));
            tips1PriceText.setText(mActivity.getResources().getString(R.string.course_price_text, pariceFormater(need)));
        }
        else {
            methodText.setVisibility(View.GONE);
            methodLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only logs, then defers to the framework.
        showInfo("onCancel() is called");
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showInfo("onDismiss() is called");
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Cleared so handler messages that check it (999 and the timeout branch of 3) skip work
        // after the fragment is gone.
        mActivity = null;

        super.onDestroy();
    }

    /**
     * One dispatcher for all buttons wired with this listener; every branch is behind the
     * fast-repeat check, so a quick second tap is ignored.
     */
    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        if (!BtnClickUtils.isFastDoubleClick()) {
           
            // Validates an 11-digit contact phone, disables the button and shows progress. If the
            // method differs from the one last sent (e.g. "1,2" before, "1,4" now), buildOrder
            // creates a new order and then pays; otherwise pay() reuses orderId.
            if (viewId == R.id.recharge_button) {
                if (this.mHomePageModel == null) {
                    this.mHomePageModel = new HomePageModel(mActivity);
                }

                String phone = phoneEditText.getText().toString().trim();
                if (phone.length() == 0) {
                    Toast.makeText(mActivity, "联系手机号不能为空", Toast.LENGTH_SHORT).show();
                }
                else if (phone.length() != 11) {
                    Toast.makeText(mActivity, getString(R.string.number_format_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    changeRechargeButton(false);

                    // A zero price is settled through the balance path alone, overriding whatever
                    // changeOrderMethod produced.
                    if (coursePrice == 0) {
                        // 课程为0则 不需要支付， 使用余额一键支付
                        method = "1"; // 余额支付
                    }

                    if (progressDialog == null) {
                        progressDialog = new CustomeProgressDialog(this.mActivity);
                    }
                    this.progressDialog.setMessage("正在支付，请稍候...");
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setCanceledOnTouchOutside(false);
                    this.progressDialog.show();
                    // 支付方式变化时重新构建订单
                    if (preMethod != null && preMethod.length() > 0
                            && !preMethod.equals(method)) {
                        this.buildOrder();
                    } else {
                        this.pay();
                    }
                }
            }
            else if (viewId == R.id.order_phone_edittext) {
                phoneEditText.setEnabled(true);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.requestFocus();
            }
            else if (viewId == R.id.order_phone_modify_btn) {
                phoneEditText.setEnabled(true);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.requestFocus();
                KeyboardUtil.showkeyboard(phoneEditText, (Activity) mActivity);
            }
            else if (viewId == R.id.course_payment_right_textButton) {
                AlertDialogUtil.showAlertDialog(mActivity, "确定取消订单？", null, "取消", "确定", null, new AlertCallBackListener() {
                    @Override
                    public void onAlertCallBack(AlertDialog alertDialog, boolean isLeftBtnClick) {
                        if (isLeftBtnClick) {
                            alertDialog.dismiss();
                        }
                        else {
                            cancelOrder();
                        }
                    }
                });
            }
            else if (viewId == R.id.course_payment_back_layout) {
                // Before completion this asks for confirmation; after it, pending handler messages
                // are dropped so no countdown fires on a dismissed dialog.
                if (!isFinish) {
                    showExitConfirmDialog();
                }
                else {
                    this.handler.removeCallbacksAndMessages(null);
                    this.dismiss();
                }
            }
            else if (R.id.course_qrcode_pay_back == viewId) {
                showExitQCodeConfirmDialog();
            }
            else if (R.id.course_qrcode_pay_sucess == viewId) {
                // Message 1 checks the order status, or simply closes the dialog for free orders.
                this.handler.sendEmptyMessage(1);
            }
            else if (R.id.course_pay_close == viewId) {
                // Pending messages are removed before dismissing so no countdown or status check
                // runs afterwards.
                KeyboardUtil.closeKeyboard((Activity) mActivity);
                this.handler.removeCallbacksAndMessages(null);
                this.dismiss();
            }
            else if (R.id.course_detail_btn == viewId) {
                // Switches the main screen to tab 1 both by broadcast and by an intent with the
                // action string, with CLEAR_TOP so an existing instance is brought forward.
                BroadCastUtil.sendMainActivitySwitchTab(1);
                Intent intent = new Intent("cn.teltaren.qfd.MainActivity");
                intent.putExtra("tabIndex", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                this.handler.removeCallbacksAndMessages(null);
                this.dismiss();
            }
            else if (R.id.bindphone_btn == viewId) {
                // 手机绑定
                course_pay_suc_fragment.setVisibility(View.INVISIBLE);
                // Only reachable when the profile has no phone, because only then is the bind
                // button shown and the binding views wired.
                course_third_bind_phone_fragment.setVisibility(View.VISIBLE);
            }
            else if (R.id.course_third_bind_phone_back == viewId) {
                // 关闭绑定手机界面
                handler.sendEmptyMessage(999);
                course_pay_suc_fragment.setVisibility(View.VISIBLE);
                course_third_bind_phone_fragment.setVisibility(View.INVISIBLE);
            }
            else if (R.id.bindphone_btn_next == viewId) {
                // 跳转下一页
                if (StringUtils.isEmpty(getPhone()) || StringUtils.isEmpty(getCode())) {
                    Toast.makeText(mActivity, getString(R.string.phone_verifycode_error), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (getPhone().length() != 11) {
                        Toast.makeText(mActivity, getString(R.string.number_format_error), Toast.LENGTH_SHORT).show();
                    }
                    else if (getCode().length() != 6) {
                        Toast.makeText(mActivity, getString(R.string.verifycode_format_error), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        handler.sendEmptyMessage(999);
                        getIsPhoneExist();
                    }
                }
            }
            else if (R.id.bindphone_btn_getcode == viewId) {
                // 获取验证码
                if (getPhone().length() != 11) {
                    Toast.makeText(mActivity, getString(R.string.number_format_error), Toast.LENGTH_SHORT).show();
                }
                else if (60 == mTime) {
                    bindphone_btn_getcode.setEnabled(false);
                    this.getServerTime();
                }
            }
            else if (viewId == R.id.course_third_set_psw_back) {
                // 第二步返回上一步
                handler.sendEmptyMessage(999);
                course_third_bind_phone_fragment.setVisibility(View.VISIBLE);
                course_third_set_pwd_fragment.setVisibility(View.INVISIBLE);
            }
            else if (viewId == R.id.bindphone_finish_btn) {
                String s1 = bindphone_ed_psw.getEditableText().toString();
                String s2 = bindphone_ed_psw_again.getEditableText().toString();
                // Both entries need at least 6 characters and must match before the bind request
                // is sent.
                if (s1.length() < 6 || s2.length() < 6) {
                    ToastUtils.toast(mActivity, "密码长度不能少于6位", Toast.LENGTH_LONG);
                }
                else if (!s1.equals(s2)) {
                    //提示修改密码不一致
                    ToastUtils.toast(mActivity, "输入的新密码跟确认密码不一致", Toast.LENGTH_LONG);
                }
                else {
                    handler.sendEmptyMessage(999);
                    modifypassward();
                }
            }
        }
    }

    private void showInfo(String msg) {
        // Debug logging under the class tag.
        DebugUtils.d("PaymentDialogFragment", msg);
    }

    /**
     * 功能说明：显示二维码界面
     */
    final void showQRCodeDialog() {
        // Re-attaches the done button listener, which pay() removes for pay type "2" until message
        // 4 restores it.
        course_qrcode_pay_sucess.setOnClickListener(this);
        qrcode_pay_fragment.setVisibility(View.VISIBLE);
        payment.setVisibility(View.INVISIBLE);
        course_pay_suc_fragment.setVisibility(View.INVISIBLE);

    }

    /**
     * Built on first use and reused. Cancel re-enables the pay button; confirm drops all pending
     * messages, dismisses and calls the closePayDialog hook.
     */
    final void showExitConfirmDialog() {
        if (dialog1 == null) {
            // The dialog is shown before its window content is replaced, so the custom layout
            // takes over the window that show() created.
            this.dialog1 = new AlertDialog.Builder(this.mActivity).create();
            this.dialog1.show();
            Window window = dialog1.getWindow();
            View view = View.inflate(this.mActivity, R.layout.public_dialog, null);
            window.setContentView(view);
            // Clears the layout background so the dialog's shape shows through.
            view.setBackgroundColor(0);
            TextView left_btn = (TextView) view.findViewById(R.id.login_btn_cancel);
            left_btn.setText("取消");
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.cancel();
                    // 继续充值
                    changeRechargeButton(true);
                }
            });
            TextView right_btn = (TextView) view.findViewById(R.id.login_btn_confirmation);
            right_btn.setText("确定");
            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.cancel();
                    /** 强制关闭窗口 ****/
                    handler.removeCallbacksAndMessages(null);
                    dismiss();
                    closePayDialog();
                }
            });
            TextView msg = (TextView) view.findViewById(R.id.msg);
            msg.setText("支付未完成，确认返回？");
        }
        else {
            this.dialog1.show();
        }
    }

    /**
     * 功能说明：显示退出二维码支付的确认框
     */
    private void showExitQCodeConfirmDialog() {
        if (dialog == null) {
            this.dialog = new AlertDialog.Builder(this.mActivity).create();
            this.dialog.show();
            Window window = this.dialog.getWindow();

            View view = View.inflate(this.mActivity, R.layout.public_dialog, null);
            window.setContentView(view);
            view.setBackgroundColor(0);
            TextView left_btn = (TextView) view.findViewById(R.id.login_btn_cancel);
            left_btn.setText("取消");
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            TextView right_btn = (TextView) view.findViewById(R.id.login_btn_confirmation);
            right_btn.setText("确定");
            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    /** 查询支付状态 ****/
                    if (qrcode_pay_fragment.getVisibility() == View.VISIBLE) {
                        rechargeStatusForBack();
                        return;
                    }
                    closePayDialog();
                    backToPayment();
                }
            });
            TextView msg = (TextView) view.findViewById(R.id.msg);
            msg.setText("支付未完成，确认返回？");
        }
        else {
            this.dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 功能说明：查询账户余额
     */
    final void getBalanceData() {

        BaseReq req = new BaseReq();
        BaseRequestT<BaseReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<MyBalanceResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .getMyBalance(UserInfoHelper.getToken(), requestT);
        call.enqueue(new ServiceCallBack<MyBalanceResp>((BaseActivity) this.mActivity, call, new CallBackListener<MyBalanceResp>() {
            @Override
            public void callBack(Call<ResponseT<MyBalanceResp>> call, ResponseT<MyBalanceResp> response) {
                boolean success = response.getFlag();
                if (success) {
                    MyBalanceResp balanceResp = response.getData();
                    if (balanceResp != null) {
                        // The balance arrives as a string; Float.valueOf throws on text that is
                        // not a number.
                        userBalance = Float.valueOf(balanceResp.getBalance());

                        // 在这里更新余额数据的显示
                        balanceValueText.setText("￥" + pariceFormater(userBalance));

                        // 金币：比率不可解析时沿用原值；金币够付课程价格时只抵扣价格
                        try {
                            if (!StringUtils.isEmpty(balanceResp.getCoinExchange())) {
                                coinExchange = Float.valueOf(balanceResp.getCoinExchange());
                            }
                        } catch (Exception e) {
                            DebugUtils.d("[app]", e.toString());
                        }
                        float coins = balanceResp.getCoins();
                        // Coins worth more than the price deduct only the price: 300 coins at 10
                        // per yuan for a price of 20 deduct 20 yuan, which is round(20 × 10 × 100)
                        // / 100 = 200 coins.
                        float deductPrice = coinExchange > 0 ? Math.round(coins * 100 / coinExchange) / 100f : coins;
                        float deductCoins = coins;
                        if (coursePrice <= (coinExchange > 0 ? coins / coinExchange : coins)) {
                            deductPrice = coursePrice;
                            deductCoins = coinExchange > 0 ? Math.round(coursePrice * coinExchange * 100) / 100f : coursePrice;
                        }
                        // With no coins the box cannot be clicked and a fixed zero-coin text is
                        // shown.
                        goldCheckBox.setClickable(coins != 0);
                        if (coins == 0) {
                            goldCountText.setText(R.string.course_order_gold_pay_0_count_text);
                        }
                        else {
                            goldCountText.setText(getString(R.string.course_order_gold_pay_count_text, coins, deductCoins, deductPrice));
                        }
                        userGold = coins;
                        // 免费课程默认余额支付；余额为0时不可选
                        if (coursePrice == 0) {
                            balanceCheckBox.setChecked(true);
                            balancePayPriceText.setVisibility(View.GONE);
                        }
                        else if (userBalance == 0) {
                            balanceCheckBox.setClickable(false);
                            balanceCheckBox.setChecked(false);
                        }
                        else {
                            balancePayPriceText.setTextColor(mActivity.getResources().getColor(R.color.app_theme_color));
                            balanceCheckBox.setChecked(true);
                        }
                        // Called explicitly, because setChecked fires the listeners only when the
                        // state actually changes.
                        changeOrderMethod();
                    }
                }

            }
        }));
    }

    /**
     * 功能说明：支付
     */
    final void pay() {

        final String phone = phoneEditText.getText().toString().trim();

        PayOrderReq req = new PayOrderReq();
        req.setOrderId(this.orderId);
        req.setSketchId(this.sketchId);
        req.setSketchType(this.courseType);
        req.setPayWay(this.method);
        req.setPayPhone(phone);
        req.setPayMode("1");

        // 重新支付使用到的
        preMethod = method;

        BaseRequestT<PayOrderReq> requestT = new BaseRequestT<PayOrderReq>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<ReChargeResp>> call = BaseApiService.getService().
                getApiImp(PayApi.class).
                payOrder(UserInfoHelper.getToken(), requestT);
        call.enqueue(new ServiceCallBack<ReChargeResp>((BaseActivity) mActivity, call, new CallBackListener<ReChargeResp>() {
            @Override
            public void callBack(Call<ResponseT<ReChargeResp>> call, ResponseT<ReChargeResp> response) {
                boolean success = response.getFlag();
                ReChargeResp reChargeResp = response.getData();
                // Whenever data comes back, orderId is replaced and, whatever the flag says, the QR
                // view is shown, or without a QR code (nothing left to scan) the success view.
                if (reChargeResp != null) {
                    // 更新订单信息
                    orderId = reChargeResp.getOrderId();
                    // 二维码图片(Base64)存到临时目录的pay.png再显示
                    if (!StringUtils.isEmpty(reChargeResp.getQrcode()) && FileUtil.checkAndMakeDir(FileUtil.getAppTempDir())) {
                        // The stream is closed in finally, also on the early return below; flag 0
                        // is Base64.DEFAULT.
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(FileUtil.getAppTempDir() + "pay.png");
                            out.write(Base64.decode(reChargeResp.getQrcode(), 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            changeRechargeButton(true);
                            Toast.makeText(mActivity, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                            return;
                        } finally {
                            FileUtil.closeStream(out);
                        }
                        // Loaded without cache because the same file path is rewritten on every
                        // payment.
                        ImageLoaderTools.displayImageNoCache(ImageDownloader.Scheme.FILE.wrap(FileUtil.getAppTempDir() + "pay.png"), course_qrcode_image, R.drawable.default_small_image);
                    }
                    // 完成方式：2微信、4QQ，各有标题和扫码提示
                    if ("2".equals(reChargeResp.getComleteWay())) {
                        payTitileTv.setText(R.string.course_payment_weixin);
                        payWayTv.setText(R.string.course_payment_scan);
                    }
                    if ("4".equals(reChargeResp.getComleteWay())) {
                        payTitileTv.setText(R.string.course_payment_qq);
                        payWayTv.setText(R.string.course_payment_scan_qq);
                    }
                    if (!StringUtils.isEmpty(reChargeResp.getQrcode())) {
                        showQRCodeDialog();
                    }
                    else {
                        // 无二维码：已支付，只显示支付成功
                        isFinish = true;
                        // successPay and the order broadcast (status 1) run before the success
                        // screen replaces the form.
                        successPay(true);
                        BroadCastUtil.sendRereshSettingMyOrderBroadCast(orderId, 1);
                        payment.setVisibility(View.INVISIBLE);
                        qrcode_pay_fragment.setVisibility(View.INVISIBLE);
                        course_pay_suc_fragment.setVisibility(View.VISIBLE);
                    }
                    // Sent whenever the server returned data, so course lists refresh even when a
                    // QR still has to be scanned.
                    BroadCastUtil.sendRereshMyCourseListBroadCast();
                    BroadCastUtil.sendRereshCourseIntroduceViewBroadCast();
                }
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // A success flag without data is treated as a failure the user can retry.
                if (success && reChargeResp == null) {
                    changeRechargeButton(true);
                    Toast.makeText(mActivity, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
                }
                else if (success) {
                    // 联系手机号为空或变更时更新用户资料
                    if (StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile()) || !phone.equals(mobile)) {
                        modifyUserInfoForMobile(phone);
                    }
                    if (reChargeResp != null) {
                        String type = reChargeResp.getPayType();
                        if (!StringUtils.isEmpty(type)) {
                            // For pay type "2" the done button is greyed and detached; message 4
                            // restores it after 3.5 seconds unless the order has finished.
                            if ("2".equals(type)) {
                                //回退
                                course_qrcode_pay_sucess.setBackgroundResource(R.drawable.public_gray_background_not_border);
                                course_qrcode_pay_sucess.setOnClickListener(null);
                                handler.sendEmptyMessageDelayed(4, 3500);
                            }
                        }
                    }
                } else {
                    // Any failure shows the server message and lets the user press pay again.
                    changeRechargeButton(true);
                    Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 功能说明：充值状态查询
     */
    final void rechargeStatus() {
        // Without an order id there is nothing to query. Status 1 disables paying and calls
        // successPay and closePayDialog; any other status leaves the screens as they are.
        if (orderId == null || orderId.length() == 0) {
            return;
        }
        if (this.progressDialog2 == null) {
            this.progressDialog2 = new CustomeProgressDialog(this.mActivity);
            this.progressDialog2.setMessage("正在确认支付");
            this.progressDialog2.setCancelable(false);
            this.progressDialog2.setCanceledOnTouchOutside(false);
            this.progressDialog2.show();

        }

        OrderStatusReq orderStatusReq = new OrderStatusReq();
        orderStatusReq.setOrderId(orderId);
        BaseRequestT<OrderStatusReq> requestT = new BaseRequestT<OrderStatusReq>(ProjectConfig.REQUEST_STYLE, orderStatusReq);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().
                getApiImp(PayApi.class).
                orderStatus(UserInfoHelper.getToken(), requestT);
        call.enqueue(new ServiceCallBack<BaseResp>((BaseActivity) mActivity, call, new CallBackListener<BaseResp>() {
            @Override
            public void callBack(Call<ResponseT<BaseResp>> call, ResponseT<BaseResp> response) {
                // Progress is cancelled whatever the status turns out to be.
                isBreak = true;
                BaseResp orderStatusResp = response.getData();
                if (orderStatusResp != null) {
                    int payFlag = orderStatusResp.getPayFlag();
                    if (payFlag == 1) {
                        // 显示支付成功
                        changeRechargeButton(false);
                        successPay(true);

                        // 更新主界面的资产
                        closePayDialog();
                    }
                }
                if (progressDialog2 != null) {
                    progressDialog2.cancel();
                }
            }
        }));
    }

    /**
     * 功能说明：充值状态查询 回退时候使用
     */
    final void rechargeStatusForBack() {
        // The same query as rechargeStatus, used when leaving the QR screen: it reports success
        // through successPay but does not call closePayDialog, and only logs other outcomes.
        if (orderId == null || orderId.length() == 0) {
            return;
        }
        if (this.progressDialog2 == null) {
            this.progressDialog2 = new CustomeProgressDialog(this.mActivity);
            this.progressDialog2.setMessage("正在确认支付");
            this.progressDialog2.setCancelable(false);
            this.progressDialog2.setCanceledOnTouchOutside(false);
            this.progressDialog2.show();

        }

        OrderStatusReq orderStatusReq = new OrderStatusReq();
        orderStatusReq.setOrderId(orderId);
        BaseRequestT<OrderStatusReq> requestT = new BaseRequestT<OrderStatusReq>(ProjectConfig.REQUEST_STYLE, orderStatusReq);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().
                getApiImp(PayApi.class).
                orderStatus(UserInfoHelper.getToken(), requestT);
        call.enqueue(new ServiceCallBack<BaseResp>((BaseActivity) mActivity, call, new CallBackListener<BaseResp>() {
            @Override
            public void callBack(Call<ResponseT<BaseResp>> call, ResponseT<BaseResp> response) {
                isBreak = true;
                BaseResp orderStatusResp = response.getData();
                if (orderStatusResp != null) {
                    int payFlag = orderStatusResp.getPayFlag();
                    if (payFlag == 1) {
                        // 显示支付成功
                        changeRechargeButton(false);
                        successPay(true);

                    } else {
                        DebugUtils.d("PaymentDialogFragment", "当前支付异常！");
                    }
                } else {
                    DebugUtils.d("PaymentDialogFragment", "当前支付异常！");
                }
                if (progressDialog2 != null) {
                    progressDialog2.cancel();
                }
            }
        }));
    }

    /**
     * 功能说明：钱数的显示
     */
    private String pariceFormater(float coin) {

        // Formats to two decimals: 0 gives "0", 0.5 gives ".50", which becomes "0.50", and 12.5
        // gives "12.50".
        String result = "";
        if (coin == 0.0f) {
            result = "0";
            return result;
        }

        result = new DecimalFormat(".00").format(coin);
        if (result != null && result.length() > 0 && result.startsWith(".")) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 功能说明：重新构建订单，支付方式变化时使用
     */
    private void buildOrder() {

        // Creates a fresh order for the same sketch. The pay phone comes from the profile or
        // account id, not the edited field; on success the new orderId replaces the old one and
        // pay() runs with the current method.
        String phone = UserInfoHelper.getUserInfo().getMobile();
        if (StringUtils.isEmpty(phone)) {
            phone = AppPreferences.getInstance().getAccountId();
        }

        BuildOrderReq req = new BuildOrderReq();
        req.setSketchId(sketchId);
        req.setSketchType(courseType);
        req.setPayPhone(phone);

        BaseRequestT<BuildOrderReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BuildOrderResp>> call = BaseApiService.getService().
                getApiImp(PayApi.class).
                buildOrder(UserInfoHelper.getToken(), requestT);
        call.enqueue(new ServiceCallBack<BuildOrderResp>((BaseActivity) mActivity, call, new CallBackListener<BuildOrderResp>() {
            @Override
            public void callBack(Call<ResponseT<BuildOrderResp>> call, ResponseT<BuildOrderResp> response) {
                boolean success = response.getFlag();
                BuildOrderResp buildOrderResp = response.getData();
                if (success) {
                    orderId = buildOrderResp.getOrderId();

                    // 继续支付
                    pay();
                } else {
                    // A failed rebuild ends the attempt here: progress closes and paying is
                    // re-enabled.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    changeRechargeButton(true);
                    Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 功能说明：网络请求获取时间
     */
    private void getServerTime() {
        // Fetches the server time first because the SMS request is sent with it; progress is
        // cancelled when the time or the SMS response arrives.
        if (progressDialog == null) {
            progressDialog = new CustomeProgressDialog(this.mActivity);
        }
        progressDialog.setMessage(getString(R.string.common_loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        BaseReq req = new BaseReq();
        BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .getTime(t);
        call.enqueue(new ServiceCallBack<BaseResp>(mActivity, call, new CallBackListener<BaseResp>() {
            @Override
            public void callBack(Call<ResponseT<BaseResp>> call, ResponseT<BaseResp> response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                boolean success = response.getFlag();
                if (success) {
                    BaseResp baseResp = response.getData();
                    if (baseResp != null) {
                        long time = baseResp.getTime();
                        // 当前服务器时间，请求验证码
                        getVerifyCode(getPhone(), time + "");
                    }
                }
                else {
                    // On failure the button disabled in onClick is enabled again.
                    Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    bindphone_btn_getcode.setEnabled(true);
                }
            }
        }));
    }

    /**
     * 请求验证码
     */
    final void getVerifyCode(String phone, String time) {
        // Sends the phone, the server time as text and "0"; on success message 2 starts the
        // 60-second countdown at once.
        VerifyCodeReq req = new VerifyCodeReq(phone, time, "0");
        BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .getVerifyCode(t);
        call.enqueue(new ServiceCallBack<BaseResp>(mActivity, call, new CallBackListener<BaseResp>() {
            @Override
            public void callBack(Call<ResponseT<BaseResp>> call, ResponseT<BaseResp> response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                boolean success = response.getFlag();
                if (success) {
                    // 验证码发送成功，启动倒计时轮询
                    handler.sendEmptyMessageDelayed(2, 0);
                }
                else {
                    // A failed send re-enables the button and shows the server message.
                    bindphone_btn_getcode.setEnabled(true);
                    Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 功能说明：第三方登录检测手机是否存在，手机号已存在返回 0
     */
    private void getIsPhoneExist() {
        // isExist 0 means the phone already belongs to an account, and binding stops with a toast;
        // any other value moves on to the password step.
        PhoneReq req = new PhoneReq(getPhone(), getCode());
        if (progressDialog == null) {
            progressDialog = new CustomeProgressDialog(mActivity);
        }
        progressDialog.setMessage(getString(R.string.common_loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<PhoneBean>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .isExist(t);
        call.enqueue(new ServiceCallBack<PhoneBean>(mActivity, call, new CallBackListener<PhoneBean>() {
            @Override
            public void callBack(Call<ResponseT<PhoneBean>> call, ResponseT<PhoneBean> response) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                boolean success = response.getFlag();
                if (success) {
                    PhoneBean baseResp = response.getData();
                    if (baseResp != null) {
                        int type = baseResp.isExist;
                        if (type == 0) {
                            // 已经存在此手机号
                            Toast.makeText(mActivity, getString(R.string.phone_is_exist), Toast.LENGTH_LONG).show();
                        }
                        else {
                            handler.sendEmptyMessage(0);
                            course_third_bind_phone_fragment.setVisibility(View.INVISIBLE);
                            course_third_set_pwd_fragment.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }));
    }

    /**
     * 功能说明：设置密码并绑定手机号
     */
    private void modifypassward() {

        // Runs only when a third-party open id is stored. On success it makes the phone the
        // account id and saves it in the profile, hides the binding screens and the bind button,
        // and sends message 1.
        final String openid = AppPreferences.getInstance().getOpenId();
        final int type = AppPreferences.getInstance().getPlatFormType();

        if (!StringUtils.isEmpty(openid)) {
            if (progressDialog == null) {
                progressDialog = new CustomeProgressDialog(mActivity);
            }
            progressDialog.setMessage(getString(R.string.common_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            final String phone = getPhone();

            ThirdBindPhoneReq req = new ThirdBindPhoneReq();
            req.setOpenId(openid);
            req.setType(type);
            req.setPhone(phone);
            req.setPassword(bindphone_ed_psw.getEditableText().toString());
            BaseRequestT t = new BaseRequestT(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<BaseResp>> call = BaseApiService.getService()
                    .getApiImp(UserInfoApi.class)
                    .bindPhone(UserInfoHelper.getToken(), t);
            call.enqueue(new ServiceCallBack<BaseResp>(mActivity, call, new CallBackListener<BaseResp>() {
                @Override
                public void callBack(Call<ResponseT<BaseResp>> call, ResponseT<BaseResp> response) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    boolean success = response.getFlag();
                    if (success) {
                        // 密码修改成功，并绑定了手机号成功。
                        // 设置默认账号为手机号码，并更新配置文件
                        AppPreferences.getInstance().setLoginType(3);
                        AppPreferences.getInstance().setAccountId(phone);
                        handler.sendEmptyMessage(1);
                        course_third_bind_phone_fragment.setVisibility(View.INVISIBLE);
                        course_third_set_pwd_fragment.setVisibility(View.INVISIBLE);
                        bindphone_btn.setVisibility(View.GONE);
                        course_payment_success_tips.setVisibility(View.GONE);
                        //设置手机号
                        UserInfoHelper.getUserInfo().setMobile(phone);
                        AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
                    }
                }
            }));
        }
    }

    final String getPhone() {
        // Reads the binding phone field, which exists only after initBindPhoneView has run.
        return bindphone_ed_number.getText().toString().trim();
    }

    private String getCode() {
        return bindphone_ed_code.getText().toString().trim();
    }

    /**
     * 获取qq群数据
     */
    private void getQqunData() {
        // Needs bean; an empty section id falls back to the profile's section id turned into a
        // string.
        if (bean != null) {
            String sectionId = bean.getSectionId();
            if (StringUtils.isEmpty(sectionId) && UserInfoHelper.getUserInfo() != null) {
                sectionId = UserInfoHelper.getUserInfo().getSectionId() + "";
            }
            QqunReq req = new QqunReq();
            req.setSectionId(sectionId);

            BaseRequestT<QqunReq> requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<QqunResp>> call = BaseApiService.getService().
                    getApiImp(BaseDataApi.class).
                    getQqun(requestT);
            call.enqueue(new ServiceCallBack<QqunResp>(mActivity, call, new CallBackListener<QqunResp>() {
                @Override
                public void callBack(Call<ResponseT<QqunResp>> call, ResponseT<QqunResp> response) {
                    boolean success = response.getFlag();
                    QqunResp qqunResp = response.getData();
                    if (success) {
                        if (qqunResp != null) {
                            // A plain one-line list of the groups, each copied later through its
                            // toString.
                            qqunListView.setAdapter(new ArrayAdapter<>(mActivity,
                                    android.R.layout.simple_list_item_1, qqunResp.getGroupList()));
                        }
                    }
                }
            }));
        }
    }

    /**
     * The contact phone as first shown in onCreateView, compared with the entered phone after a
     * successful payment.
     */
    private String              mobile;

    /**
     * 支付成功后，更新联系手机号
     */
    final void modifyUserInfoForMobile(String mobile) {
        // Sets the phone field of the profile (change type 5); on success the stored account id
        // becomes that phone and account screens are told to refresh.
        ProfileReq req = new ProfileReq();
        req.setType(5);
        req.setPhone(mobile);

        String accessToken = UserInfoHelper.getToken();
        BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().
                getApiImp(UserInfoApi.class).
                changeProfile(accessToken, requestT);
        call.enqueue(new ServiceCallBack<BaseResp>((BaseActivity) mActivity, call, new CallBackListener<BaseResp>() {
            @Override
            public void callBack(Call<ResponseT<BaseResp>> call, ResponseT<BaseResp> response) {
                boolean success = response.getFlag();
                if (success) {
                    //成功修改,发送广播到主界面更新用户信息
                    BroadCastUtil.sendRereshSettingAccountInfoBroadCast();
                    AppPreferences.getInstance().setAccountId(mobile);
                    BroadCastUtil.sendRereshSettingAccountInfoBroadCast();

                }
            }
        }));
    }

    /**
     * 获取订单的课程详细信息
     */
    private void getCoursePayData() {
        // Without an orderId nothing is loaded, and the pay button stays disabled, because only
        // setCourseDetailData enables it.
        if (!StringUtils.isEmpty(orderId)) {
            if (progressDialog == null) {
                progressDialog = new CustomeProgressDialog(mActivity);
            }
            progressDialog.setMessage(getString(R.string.common_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            CourserOrderDetailReq req = new CourserOrderDetailReq();
            req.setOrderId(orderId);
            BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<CoursePayDetailResp>> call = BaseApiService.getService().
                    getApiImp(ScheduleApi.class).
                    coursePayDetail(UserInfoHelper.getToken(), requestT);

            call.enqueue(new ServiceCallBack<CoursePayDetailResp>((BaseActivity) mActivity, call, new CallBackListener<CoursePayDetailResp>() {
                @Override
                public void callBack(Call<ResponseT<CoursePayDetailResp>> call, ResponseT<CoursePayDetailResp> response) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    boolean success = response.getFlag();
                    CoursePayDetailResp resp = response.getData();
                    if (success) {
                        if (resp != null) {
                            setCourseDetailData(resp);
                        }
                    }
                    else {
                        Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }
    }

    /**
     * 取消订单
     */
    final void cancelOrder() {
        // Sends the order id to the cancel endpoint; on success with data it shows a toast,
        // broadcasts status 3 for the order, closes the keyboard and dismisses.
        if (!StringUtils.isEmpty(orderId)) {
            if (progressDialog == null) {
                progressDialog = new CustomeProgressDialog(mActivity);
            }
            progressDialog.setMessage(getString(R.string.common_loading));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            CourserOrderDetailReq req = new CourserOrderDetailReq();
            req.setOrderId(orderId);
            BaseRequestT requestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
            Call<ResponseT<CancelOrderResp>> call = BaseApiService.getService().
                    getApiImp(ScheduleApi.class).
                    cancelOrder(UserInfoHelper.getToken(), requestT);
            call.enqueue(new ServiceCallBack<CancelOrderResp>((BaseActivity) mActivity, call, new CallBackListener<CancelOrderResp>() {
                @Override
                public void callBack(Call<ResponseT<CancelOrderResp>> call, ResponseT<CancelOrderResp> response) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    boolean success = response.getFlag();
                    CancelOrderResp resp = response.getData();
                    if (success) {
                        if (resp != null) {
                            ToastUtils.showShortToast(mActivity, "订单已取消");
                            BroadCastUtil.sendRereshSettingMyOrderBroadCast(resp.getOrderId(), 3);
                            KeyboardUtil.closeKeyboard((Activity) mActivity);
                            dismiss();
                        }
                    }
                    else {
                        Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }
    }


    /**
     * 设置课程详细信息
     */
    final void setCourseDetailData(CoursePayDetailResp resp) {
        // Enables paying, closes the dialog for paid or cancelled orders, starts the countdown and
        // fills the course list and price rows. It derives coursePrice as total minus group
        // discount minus paid, e.g. 100 − 20 − 30 = 50. Processing continues after dismiss().
        this.changeRechargeButton(true);
        if (resp != null) {
            // 订单状态判断，已支付或已取消则关闭界面
            if (resp.getType() == 1 || resp.getType() == 3) {
                // Order types 1 and 3 end the flow with a toast and a broadcast carrying that
                // type.
                ToastUtils.showShortToast(mActivity, resp.getType() == 1 ? "订单已支付" : "订单已取消");
                BroadCastUtil.sendRereshSettingMyOrderBroadCast(orderId, resp.getType());
                KeyboardUtil.closeKeyboard((Activity) mActivity);
                dismiss();
            }

            // 剩余支付时间
            if (resp.getPaySurplusTime() > 0) {
                // Seconds become milliseconds: 90 becomes 90000, and the first tick shows 1 minute
                // 29 seconds.
                this.mPayTime = (resp.getPaySurplusTime()) * 1000;
            }
            else {  // 取不到默认30分钟
                // Without a remaining time the countdown starts from 30 minutes, i.e. 1,800,000
                // ms.
                this.mPayTime = 30 * 60 * 1000;
            }
            if (mPayTime > 0) {
                // 开始倒计时
                handler.sendEmptyMessage(3);
            }

            if (resp.getCourseType() == 2) {
                // 系列课
                courseTypeText.setText(R.string.course_type_series);
                courseTipsText.setVisibility(View.VISIBLE);
            }
            else if (resp.getCourseType() == 1) {
                // 专题课
                courseTypeText.setText(R.string.course_type_special_subject);
                courseTipsText.setVisibility(View.GONE);
            }

            else if (resp.getCourseType() == 3) {
                courseTypeText.setText(R.string.course_type_special_group);
                courseTipsText.setVisibility(View.VISIBLE);
            }
            else {
                courseTipsText.setVisibility(View.GONE);
            }

            // Refilled in place because the adapter holds this list.
            courseList.clear();
            if (resp.getCourses() != null && resp.getCourses().size() > 0) {
                courseList.addAll(resp.getCourses());
            }
            courseAdapter.notifyDataSetChanged();

            String totalPrice = resp.getPayPrice();  // 金额为0  则表示不用支付
            String groupPrice = resp.getSalePrice(); //团购优惠金额（元）
            String prafertialPrice = resp.getPayedPrice(); // 已付金额（元）
            coursePriceText.setText(mActivity.getString(R.string.course_price_text, StringUtils.parseFormatePrice(totalPrice)));
            // Zero written as "0", "0.0" or "0.00", and empty strings, all hide the discount row.
            if (StringUtils.isEmpty(groupPrice) || "0".equals(groupPrice) || "0.0".equals(groupPrice) || "0.00".equals(groupPrice)) {
                groupFavoriteLayout.setVisibility(View.GONE);
            }
            else {
                groupFavoriteLayout.setVisibility(View.VISIBLE);
                groupFavoriteText.setText("-" + mActivity.getString(R.string.course_price_text, StringUtils.parseFormatePrice(groupPrice)));
            }
            if (StringUtils.isEmpty(prafertialPrice) || "0".equals(prafertialPrice) || "0.0".equals(prafertialPrice) || "0.00".equals(prafertialPrice)) {
                coursePaidLayout.setVisibility(View.GONE);
            }
            else {
                coursePaidLayout.setVisibility(View.VISIBLE);
                coursePaidText.setText("-" + mActivity.getString(R.string.course_price_text, StringUtils.parseFormatePrice(prafertialPrice)));

            }
            float price = 0;
            String resultOrderPrice = "";
            try {
                // Empty strings count as 0; a price string that is not a number throws, the catch
                // keeps the previous coursePrice, and the label gets whatever resultOrderPrice
                // held.
                float totalPrice2 = (totalPrice != null && totalPrice.length() > 0) ? Float.valueOf(totalPrice) : 0;
                float groupPrice2 = (groupPrice != null && groupPrice.length() > 0) ? Float.valueOf(groupPrice) : 0;
                float prafertialPrice2 = (prafertialPrice != null && prafertialPrice.length() > 0) ? Float.valueOf(prafertialPrice) : 0;
                // A zero total leaves price at 0, so coursePrice becomes 0 and the pay button
                // falls back to the balance-only method.
                if (totalPrice2 == 0) {
                    resultOrderPrice = "0.00";
                }
                else {
                    price = totalPrice2 - groupPrice2 - prafertialPrice2;
                    if (price == 0) {
                        resultOrderPrice = "0.00";
                    }
                    else {
                        // 四舍五入
                        resultOrderPrice = new DecimalFormat(".00").format(price);
                        if (resultOrderPrice != null && resultOrderPrice.length() > 0 && resultOrderPrice.startsWith(".")) {
                            resultOrderPrice = "0" + resultOrderPrice;
                        }
                    }

                    resultOrderPrice = price + "";
                }
                this.coursePrice = price;
            }
            catch (Exception e) {
                DebugUtils.d("[app]", e.toString());
            }

            orderPriceText.setText(this.mActivity.getString(R.string.course_price_text, StringUtils.parseFormatePrice(resultOrderPrice)));
        }
    }

    /**
     * Empty here; it receives true after a payment that needs no QR and after a status check that
     * reports payment flag 1.
     */
    public void successPay(boolean success) {
    }

    /**
     * Empty here; called when the payment countdown runs out, before the timeout toast.
     */
    public void showTimeDialog() {
    }

    /**
     * 离开二维码页回到订单，支付按钮可再点
     */
    private void backToPayment() {
        // Paying becomes possible again and the form replaces the QR screen; orderId and preMethod
        // stay, so an unchanged method pays the same order again.
        changeRechargeButton(true);
        isBreak = true;
        qrcode_pay_fragment.setVisibility(View.INVISIBLE);
        payment.setVisibility(View.VISIBLE);
    }

    /**
     * Empty hook, called when leaving is confirmed and after a confirmed payment.
     */
    public void closePayDialog() {
    }

    /**
     * Message codes: 999 closes the keyboard, 1 checks the status or closes free orders, 2 ticks
     * the SMS countdown, 3 ticks the payment countdown and 4 restores the QR done button. Every
     * close path calls removeCallbacksAndMessages(null) first.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 999) {
                // 收起软键盘
                if (mActivity != null) {
                    KeyboardUtil.closeKeyboard((Activity) mActivity);
                }
            }
            else if (msg.what == 1) {
                if (isFree) {
                    handler.removeCallbacksAndMessages(null);
                    dismiss();
                }
                else {
                    rechargeStatus();
                }

            }
            else if (msg.what == 2) { //倒计时发送验证码
                // Each tick lowers mTime and reschedules itself after one second: 60 shows 59
                // first. At 1 the button turns orange one tick early; at 0 mTime is reset to 60,
                // which allows a new request.
                mTime--;
                if (mTime > 0) {
                    bindphone_btn_getcode.setText(String.valueOf(mTime) + "秒后重新获取");
                    bindphone_btn_getcode.setTextColor(mActivity.getResources().getColor(R.color.gray));
                    bindphone_btn_getcode.setEnabled(false);
                    bindphone_btn_getcode.setBackgroundResource(R.drawable.public_white_background_gray_border);
                    if (mTime == 1) {
                        bindphone_btn_getcode.setTextColor(mActivity.getResources().getColor(R.color.app_theme_color));
                        bindphone_btn_getcode.setEnabled(true);
                        bindphone_btn_getcode.setBackgroundResource(R.drawable.public_white_background_orange_border);
                    }
                    handler.sendEmptyMessageDelayed(2, 1000); //延时一秒再执行
                }
                else {
                    mTime = 60;
                    bindphone_btn_getcode.setText("重新发送验证码");
                    bindphone_btn_getcode.setTextColor(mActivity.getResources().getColor(R.color.app_theme_color));
                    bindphone_btn_getcode.setEnabled(true);
                    bindphone_btn_getcode.setBackgroundResource(R.drawable.public_white_background_orange_border);
                }
            }
            else if (msg.what == 3) {
                if (isFinish) {
                    return;
                }

                // Each tick removes one second before rescheduling: 89000 ms shows 1 minute 29
                // seconds.
                if (mPayTime > 0) {
                    mPayTime -= 1000;
                    int time = mPayTime / 1000;
                    long min = time / 60;
                    long sec = time % 60;
                    timeSurplusText.setText(timeSurplusText.getResources().getString(R.string.course_payment_surplus_time, min, sec));
                    handler.sendEmptyMessageDelayed(3, 1000);
                }
                // Expiry sets isFinish, which also makes back close without asking and blocks
                // message 4; the order counts as cancelled and the dialog closes.
                if (mPayTime <= 0) {
                    // 支付时间已到
                    isFinish = true;
                    showTimeDialog();
                    if (mActivity != null) {
                        timeSurplusText.setVisibility(View.GONE);
                        ToastUtils.showShortToast(mActivity, getString(R.string.course_payment_time_out));
                        BroadCastUtil.sendRereshSettingMyOrderBroadCast(orderId, 3);
                        dismiss();
                    }
                }
            }
            else if (msg.what == 4) {
                // Skipped after completion or expiry, so the done button stays detached.
                if (isFinish) {
                    return;
                }
                course_qrcode_pay_sucess.setBackgroundResource(R.drawable.public_orange_background_not_border);
                course_qrcode_pay_sucess.setOnClickListener(PaymentDialogFragment.this);
            }
        }
    };

}
