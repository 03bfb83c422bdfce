/*
 * Binds a phone number to a third-party login. The screen finishes when no open id is stored. The
 * get-code button checks for an 11-character phone, disables itself and first requests the server
 * time. The next button checks that both fields are filled, the phone has 11 characters and the
 * code has 6, then asks the server whether the phone exists. The countdown state is shared with
 * CountdownHandler, whose pending messages are removed on pause and destroy. The static instance
 * lets the password screen close this one after a bind.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class SettingPhoneThirdBindPhoneActivity extends BaseActivity implements View.OnClickListener {
	TextView nextButton;
	private EditText phoneEdit;
	EditText codeEdit;
	TextView getCodeButton;

	private View backButton;

	String phoneText;
	private String phoneKey = "number";
	private String verifyCodeKey = "verificationCode";
	/**
	 * A value of 60 means no countdown is running. A code is requested only at exactly 60.
	 */
	int countdownSeconds = 60;
	boolean counting = false;

	/**
	 * Set in onCreate and cleared in onDestroy. SettingPhoneThirdSetPwdActivity finishes it after
	 * a successful bind.
	 */
	public static Activity instance; 
	Handler handler = new CountdownHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this; 
		setContentView(R.layout.setting_account_manager_third_bind_phone);
		// finish() does not end onCreate, so the views and listeners below are still set up when
		// the open id is missing.
		checkOpenId();
		initViews();
		setListeners();
	}
	
	private void checkOpenId(){
		String openId = null;
		// openId stays null when the stored value is empty, which triggers finish().
		if(!StringUtils.isEmpty(AppPreferences.getInstance().getOpenId())){
			openId = AppPreferences.getInstance().getOpenId();
		}
		if(StringUtils.isEmpty(openId)){
			finish();
		}
	}

	private void initViews() {
		((TextView) findViewById(R.id.actionbar_title)).setText("绑定手机");
		backButton = findViewById(R.id.backView);
		phoneEdit = (EditText) findViewById(R.id.bindphone_ed_phone);
		codeEdit = (EditText) findViewById(R.id.bindphone_ed_code);
		getCodeButton = (TextView) findViewById(R.id.bindphone_btn_getcode);
		nextButton = (TextView) findViewById(R.id.bindphone_btn_next);
		// A new instance starts at 60, so this branch is taken only when the field holds another
		// value.
		if (countdownSeconds != 60) {
			getCodeButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.bindphone_btn_next == id) {

			// The checks run in order: empty fields, then phone length, then code length. For
			// example, a 10-character phone shows the number-format toast even when the code is
			// valid. Only length is checked, not which characters are used.
			if (TextUtils.isEmpty(getPhone()) || TextUtils.isEmpty(getVerifyCode2())) {
				Toast.makeText(this, getString(R.string.phone_verifycode_error), Toast.LENGTH_SHORT).show();
			} else if (getPhone().length() != 11) {
				Toast.makeText(this, getString(R.string.number_format_error), Toast.LENGTH_SHORT).show();
			} else if (getVerifyCode2().length() != 6) {
				Toast.makeText(this, getString(R.string.verifycode_format_error), Toast.LENGTH_SHORT).show();
			} else {
				KeyboardUtil.closeKeyboard(this);
				requestBindPhone();
			}
		} else if (R.id.bindphone_btn_getcode == id) {
			// While a countdown runs, a tap with a valid phone does nothing and shows no message.
			if (getPhone().length() != 11) {
				Toast.makeText(this, getString(R.string.number_format_error), Toast.LENGTH_SHORT).show();
			} else if (60 == countdownSeconds) {
				// The button is disabled before the request so repeated taps cannot send it twice.
				getCodeButton.setEnabled(false);
				requestServerTime();
			}
		} else if (R.id.backView == id) {
			KeyboardUtil.closeKeyboard(this);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops every pending countdown message when the screen leaves the foreground. onResume
		// does not post them again.
		handler.removeCallbacksAndMessages(null);
	}

	private void requestServerTime() {
		// The server time is requested with an empty BaseReq body, and ServerTimeCallback handles
		// the reply.
		BaseRequestT<BaseReq> requestT = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
		Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(requestT);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		call.enqueue(new ServerTimeCallback(this, this, call));
	}

	/**
	 * Unlike the other requests here, no progress dialog is shown for this one.
	 */
	final void requestVerifyCode(String phone, String type) {
		VerifyCodeReq verifyCodeReq = new VerifyCodeReq(phone, type, "0");
		BaseRequestT<VerifyCodeReq> requestT = new BaseRequestT<VerifyCodeReq>(ProjectConfig.REQUEST_STYLE, verifyCodeReq);
		Call<ResponseT<VerifyCodeResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getVerifyCode(requestT);
		call.enqueue(new VerifyCodeCallback(this, this, call));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		instance=null;
	}

	public void setListeners() {
		nextButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new PhoneInputWatcher(this));
		codeEdit.addTextChangedListener(new CodeInputWatcher(this));
    }

	/**
	 * Call this after changing nextButton's enabled state, so the background matches it.
	 */
	final void updateNextButtonBackground() {
		if (nextButton.isEnabled()) {
			nextButton.setBackgroundResource(R.drawable.setting_orange_color_button);
		} else {
			nextButton.setBackgroundResource(R.drawable.public_gray_background_not_border);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void requestBindPhone() {
		PhoneReq phoneReq = new PhoneReq(getPhone(), getVerifyCode2());
		BaseRequestT<PhoneReq> requestT = new BaseRequestT<PhoneReq>(ProjectConfig.REQUEST_STYLE, phoneReq);
		Call<ResponseT<PhoneBean>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).isExist(requestT);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		// PhoneCheckCallback receives the reply to the existence check.
		call.enqueue(new PhoneCheckCallback(this, this, call));
	}

	/**
	 * Does the same cleanup as onPause, and is public so other code can stop the countdown.
	 */
	public void cancelCallbacks() {
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Trimmed, so surrounding spaces do not count toward the 11-character check.
	 */
	final String getPhone() {
		return phoneEdit.getText().toString().trim();
	}

	final String getVerifyCode2() {
		return codeEdit.getText().toString().trim();
	}
}
