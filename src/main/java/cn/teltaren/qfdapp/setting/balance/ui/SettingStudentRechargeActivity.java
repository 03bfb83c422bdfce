/*
 * Account hub that shows the balance and gold count, with rows that open the recharge, pay-record
 * and gold screens. The balance is fetched in every onResume, so the figures refresh each time the
 * screen comes back to the front, for example after a recharge screen closes. The reply goes to
 * BalanceCallBack, which receives this activity.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

/**
 * 学生账户充值、金币
 */
public class SettingStudentRechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回
	 */
	private LinearLayout backView;
	private TextView titleText;
	
	/**
	 * Row that opens SettingStudentRechargeActionActivity.
	 */
	private RelativeLayout chongzhiLayout;
	/**
	 * 充值、退款记录
	 */
	private RelativeLayout recordLayout;
	
	/**
	 * Row that opens SettingStudentGoldActionActivity.
	 */
	private RelativeLayout goldLayout;
	
	/**
	 * 账户余额
	 */
	TextView myMoneyText;
	/**
	 * 金币数量
	 */
	TextView goldCountText;
	
	private ImageView headerImage;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_student_rechange);
		
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate also covers the first display, since onResume always
		// follows onCreate.
		loadBalance();
	}
	
	private void initViews() {
		backView = (LinearLayout) findViewById(R.id.backView);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("我的账户");
		backView.setOnClickListener(this);
		
		goldLayout = (RelativeLayout) findViewById(R.id.gold_layout);
		goldLayout.setOnClickListener(this);
		
		chongzhiLayout = (RelativeLayout) findViewById(R.id.chongzhi);
		chongzhiLayout.setOnClickListener(this);
		
		recordLayout = (RelativeLayout) findViewById(R.id.record);
		recordLayout.setOnClickListener(this);
		
		myMoneyText = (TextView) findViewById(R.id.my_money);
		// myMoneyText and goldCountText are package-visible, unlike the other views, so classes in
		// this package that hold the activity can set them.
		goldCountText = (TextView) findViewById(R.id.gold_count_text);
	}

	@Override
	public void onClick(View v) {
		// Taps that BtnClickUtils counts as a fast double click are dropped, so one tap opens one
		// screen.
		if(BtnClickUtils.isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.backView) {
			this.finish();
		} else if (id == R.id.chongzhi) {
			Intent recharge = new Intent(this,SettingStudentRechargeActionActivity.class);
			startActivity(recharge);
		} else if (id == R.id.record) {
			Intent record = new Intent(this,SettingStudentRechargeRecordActivity.class);
			startActivity(record);
		} else if (id == R.id.gold_layout) {
			Intent gold = new Intent(this,SettingStudentGoldActionActivity.class);
			startActivity(gold);
		}
	}
	
	
	/**
	 * Sends an empty BaseReq wrapped with ProjectConfig.REQUEST_STYLE and the user token. The
	 * loading dialog goes up before the call is enqueued.
	 */
	private void loadBalance(){
		BaseReq data = new BaseReq();
		BaseRequestT<BaseReq> req = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, data);
		Call<ResponseT<MyBalanceResp>> method = BaseApiService.getService().getApiImp(UserInfoApi.class).getMyBalance(UserInfoHelper.getToken(), req);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		method.enqueue(new BalanceCallBack(this,this, method));
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
}
