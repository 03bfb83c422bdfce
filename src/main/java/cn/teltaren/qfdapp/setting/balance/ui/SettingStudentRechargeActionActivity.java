/*
 * Recharge screen: the user enters an amount and picks one of two pay rows. The recharge button
 * turns the amount into hundredths and enqueues a charge order, whose reply goes to
 * PayOrderCallBack. payState marks a payment in flight; while it is 1, onResume shows a waiting
 * dialog and onPause hides it. Invalid input posts message 0 to messageHandler and returns before
 * any request is made.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.WxPayBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

/**
 * 充值
 */
public class SettingStudentRechargeActionActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 返回
	 */
	private LinearLayout backView;
	private TextView titleText;
	/**
	 * 充值按钮
	 */
	TextView rechargeButton;
	/**
	 * 微信支付布局
	 */
	private RelativeLayout wechatPayLayout;
	/**
	 * QQ支付布局
	 */
	private RelativeLayout qqPayLayout;
	/**
	 * 充值金额
	 */
	EditText rechargeEditText;
	
	/**
	 * 清除充值金额按钮
	 */
	ImageView clearImage;
	
	
	String rechargeAmount;
	
	AlertDialog payDialog;
	
	AlertDialog exitDialog;
	
	private Context hostContext;
	
	/**
	 * Becomes true only when the back view is tapped, before the amount field is cleared and the
	 * screen finishes.
	 */
	boolean exiting = false;
	
	CheckBox weixinCheckBox;
	
	CheckBox qqCheckBox;
	
	private long lastClickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.setting_recharge_action);
		hostContext=this;
		initViews();
	}
	
	
	private void initViews(){
		backView = (LinearLayout) findViewById(R.id.backView);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("充值");
		rechargeButton = (TextView) findViewById(R.id.recharge_button);
		wechatPayLayout = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
		qqPayLayout = (RelativeLayout) findViewById(R.id.rl_qq_pay);
		wechatPayLayout.setOnClickListener(this);
		qqPayLayout.setOnClickListener(this);
		weixinCheckBox = (CheckBox) findViewById(R.id.method_weixin_checkbox);
		qqCheckBox = (CheckBox) findViewById(R.id.method_qq_checkbox);
		rechargeEditText = (EditText) findViewById(R.id.recharge_edittext);
		clearImage = (ImageView) findViewById(R.id.recharge_clear_image);
		clearImage.setOnClickListener(this);
		backView.setOnClickListener(this);
		rechargeEditText.addTextChangedListener(new AmountTextWatcher(this));
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			exiting = true;
			rechargeEditText.setText(null);
			finish();
		} else if (id == R.id.recharge_clear_image) {
			rechargeEditText.setText(null);
		} else if (id == R.id.rl_wechat_pay) {
			weixinCheckBox.setChecked(true);
			qqCheckBox.setChecked(false);
		} else if (id == R.id.rl_qq_pay) {
			weixinCheckBox.setChecked(false);
			qqCheckBox.setChecked(true);
		} else if (id == R.id.recharge_button) {
			// The button is greyed and its listener removed before the amount is checked, so
			// repeated taps cannot start a second order. Each early return below posts message 0.
			KeyboardUtil.closeKeyboard(SettingStudentRechargeActionActivity.this);
			rechargeButton.setText(R.string.recharging_text);
			rechargeButton.setBackgroundResource(R.drawable.public_gray_background_not_border);
			rechargeButton.setOnClickListener(null);
			String amount = rechargeEditText.getText().toString();
			// An empty field stops here, before payState changes.
			if(null == amount || amount.length() == 0){
				ToastUtils.toast(hostContext, "请输入充值金额", Toast.LENGTH_SHORT);
				messageHandler.sendEmptyMessage(0);
				return;
			}
			// Set before parsing; the catch puts it back to 0 on unparsable text such as "12a".
			payState = 1;
			// Stays 0 only until the text is parsed; unparsable text stops the order.
			int amountFee = 0;
			try {
				// 元转换为分，四舍五入避免浮点误差
				amountFee = (int) Math.round(Double.parseDouble(amount) * 100.0);
			} catch (NumberFormatException e) {
				payState = 0;
				ToastUtils.toast(hostContext, "请输入充值金额", Toast.LENGTH_SHORT);
				messageHandler.sendEmptyMessage(0);
				return;
			}
			showProgessDialog(null,"正在支付...");
			// The amount travels as the decimal text of the hundredths value, for example "1250".
			submitCharge(amountFee + "");
		}
	}
	/**
	 * 提交充值信息
	 * @param amount 充值金额
	 */
	private void submitCharge(String amount){
		// Sets the pay way from the checked box and the phone field from the stored account id,
		// then wraps the request with ProjectConfig.REQUEST_STYLE. It is enqueued with the user
		// token, and the reply arrives asynchronously in PayOrderCallBack.
		DebugUtils.printLogD("[app]","开始充值了");
		ChargeOrderReq data = new ChargeOrderReq();
		data.setPayPrice(amount);
		// If both boxes are checked the weixin value wins; if neither is checked, no pay way is
		// set.
		if(weixinCheckBox.isChecked()){
			data.setPayWay("2");
		}else if(qqCheckBox.isChecked()){
			data.setPayWay("4");
		}
		data.setPayPhone(AppPreferences.getInstance().getAccountId());
		BaseRequestT<ChargeOrderReq>  req = new BaseRequestT<ChargeOrderReq>(ProjectConfig.REQUEST_STYLE, data);
		Call<ResponseT<PayOrderResp>> method = BaseApiService.getService().getApiImp(PayApi.class).chargeOrder(UserInfoHelper.getToken(), req);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		method.enqueue(new PayOrderCallBack(this,this, method));
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly, without the exiting flag or the field clearing that the back view
		// applies.
		finish();
	}
	
	
	/**
	 * Built once and reused on later calls. The dialog is shown before its window content is
	 * swapped for public_dialog, so the custom layout replaces the one the dialog installs when
	 * first shown.
	 */
	private void showExitDialog(){
		if(null == exitDialog){
			exitDialog = new AlertDialog.Builder(hostContext).create();
			exitDialog.show();
			Window window = exitDialog.getWindow();
			View noticeDialog = View.inflate(hostContext, R.layout.public_dialog, null);
			window.setContentView(noticeDialog);
			noticeDialog.setBackgroundColor(Color.TRANSPARENT);
			TextView cancelBT = (TextView) noticeDialog.findViewById(R.id.login_btn_cancel);
			cancelBT.setText("取消");
			cancelBT.setOnClickListener(new CancelRechargeClickListener(this));
			TextView ok = (TextView) noticeDialog.findViewById(R.id.login_btn_confirmation);
			ok.setText("确定");
			ok.setOnClickListener(new DismissDialogClickListener(this));
			TextView msg = (TextView) noticeDialog.findViewById(R.id.msg);
			msg.setText("支付未完成，确认关闭？");
		}else{
			exitDialog.show();
		}
	}
	
	
	/**
	 * 0 is idle, 1 is a payment in flight. RechargeActionHandler's message 0, sent when the order
	 * fails, sets it back to 0.
	 */
	int payState = 0;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back with a payment in flight shows the result-fetching dialog, and onPause hides
		// it again when the screen leaves the front.
		if(1 == payState){
			showProgessDialog(null,"正在获取支付结果...");
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if(1 == payState){
			hidenProgessDialog();
		}
		
	}
	
	
	/**
	 * A non-null result marks a payment in flight and swaps the current dialog for the paying
	 * message; null is ignored.
	 */
	void handlePayResult(WxPayBean result){
		if(null != result){
			payState = 1;
			hidenProgessDialog();
			showProgessDialog(null,"正在支付...");
		}
	}
	
	
	/**
	 * Takes the same steps as handlePayResult.
	 */
	final void onWxPayResult(WxPayBean result){
		if(null != result){
			payState = 1;
			hidenProgessDialog();
			showProgessDialog(null,"正在支付...");
		}
	}
	
	
	
	
	/**
	 * Created as the instance is built, so it exists before onCreate. onClick posts message 0 to
	 * it on bad input.
	 */
	Handler messageHandler = new RechargeActionHandler(this);
	
	private int retryCount = 0;
}
