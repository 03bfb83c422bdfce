/*
 * Completes a third-party bind by setting a password. It takes the phone from the "phone" extra
 * and the open id and platform type from preferences, and finishes when either is missing. The
 * password must match a 6–18 character pattern and equal its confirmation. It is then sent with
 * the user's token to the bind endpoint, and ThirdBindCallback handles the reply. onBindSuccess
 * updates the stored phone, closes the listed order and payment screens and the bind-phone screen,
 * then finishes.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.ActivityStack;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;

import retrofit.Call;

public class SettingPhoneThirdSetPwdActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private TextView titleText;

	EditText newPwdEdit;
	EditText confirmPwdEdit;
	TextView confirmButton;

	String phone;
	private String openId;
	private int platformType;
	/**
	 * When true, confirming skips the request and runs the success steps directly.
	 */
	private boolean bindDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_account_manager_third_bind_phone_set_password);
		// readPhone and loadOpenId may call finish(), but onCreate still continues into initViews
		// and setListeners.
		readPhone();
		loadOpenId();
		initViews();
        setListeners();
	}

	private void readPhone() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
		}

		// A missing bundle and an empty "phone" extra both lead to finish().
		if (StringUtils.isEmpty(phone)) {
			finish();
		}
	}

	private void loadOpenId() {
		// platformType is read only when an open id exists. Otherwise it stays 0.
		if (!StringUtils.isEmpty(AppPreferences.getInstance().getOpenId())) {
			openId = AppPreferences.getInstance().getOpenId();
			platformType = AppPreferences.getInstance().getPlatFormType();
		}
		if (StringUtils.isEmpty(openId)) {
			finish();
		}
	}

	private void initViews() {
		backButton = (LinearLayout) findViewById(R.id.backView);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("设置密码");

		newPwdEdit = (EditText) findViewById(R.id.bindphone_ed_psw);
		confirmPwdEdit = (EditText) findViewById(R.id.bindphone_ed_psw_again);
		confirmButton = (TextView) findViewById(R.id.bindphone_btn);
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		newPwdEdit.addTextChangedListener(new NewPwdWatcher(this));
        confirmPwdEdit.addTextChangedListener(new ConfirmPwdWatcher(this));
	}

	final void updateButtonBackground() {
		if (confirmButton.isEnabled()) {
			confirmButton.setBackgroundResource(R.drawable.setting_orange_color_button);
		} else {
			confirmButton.setBackgroundResource(R.drawable.public_gray_background_not_border);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			KeyboardUtil.closeKeyboard(this);
			finish();
		} else if (id == R.id.bindphone_btn) {
			String newPwd = newPwdEdit.getEditableText().toString();
			String confirmNewPwd = confirmPwdEdit.getEditableText().toString();
			// The password must be 6 to 18 characters, using only letters, digits and the listed
			// symbols. "abc12" fails on length, "abc123" passes, and any space fails. The
			// confirmation needs no pattern of its own because it must equal newPwd next.
			if (newPwd.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$")
					&& newPwd.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$")) {
				if (newPwd.equals(confirmNewPwd)) {
					submitBind();
				} else {
					ToastUtils.toast(this, "输入的新密码跟确认密码不一致", Toast.LENGTH_LONG);
				}
			} else {
				Toast.makeText(this, R.string.passworld_illustrate, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void submitBind() {
		if (bindDone) {
			onBindSuccess();
		} else {
			ThirdBindPhoneReq thirdBindPhoneReq = new ThirdBindPhoneReq();
			thirdBindPhoneReq.setOpenId(openId);
			thirdBindPhoneReq.setType(platformType);
			thirdBindPhoneReq.setPhone(phone);
			// The raw, untrimmed field text is sent, which is the same text that passed
			// validation.
			thirdBindPhoneReq.setPassword(newPwdEdit.getEditableText().toString());
			BaseRequestT<ThirdBindPhoneReq> requestT = new BaseRequestT<ThirdBindPhoneReq>(ProjectConfig.REQUEST_STYLE, thirdBindPhoneReq);
			Call<ResponseT<ThirdBindPhoneResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).bindPhone(UserInfoHelper.getToken(), requestT);
			showProgessDialog(R.string.common_note, R.string.common_loading);
			call.enqueue(new ThirdBindCallback(this, this, call));
		}
	}

	private void onBindSuccess() {
		ToastUtils.showImageShortToast(this, 0, "绑定成功");
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();
		// The new phone is written both to the in-memory user info and to preferences, so later
		// reads see it.
		userInfo.setPhone(phone);
		UserInfoHelper.setUserInfo(userInfo);
		AppPreferences.getInstance().setUserInfoOnce(userInfo);
		KeyboardUtil.closeKeyboard(this);
		ArrayList<String> list= new ArrayList<String>();
		//订单确认页面
		list.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursEnsureOrderActivity");
		//支付页面
		list.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentErCodePayActivity");
		//支付成功页面
		list.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentPaySucActivity");
		// These are fully qualified class names. A renamed activity would no longer match and
		// would stay open.
		ActivityStack.getInstance().finishByClassNames(list);//关闭活动
		// This is null once the bind-phone screen has been destroyed.
		if (SettingPhoneThirdBindPhoneActivity.instance != null){
			SettingPhoneThirdBindPhoneActivity.instance.finish();
		}
		finish();
	}
}
