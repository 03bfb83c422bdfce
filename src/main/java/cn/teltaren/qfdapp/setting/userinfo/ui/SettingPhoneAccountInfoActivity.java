/*
 * Shows the signed-in user's profile and lets each field be edited, sending every change to the
 * server as soon as it is made. loadProfile fills the shared profileReq from UserInfoHelper and
 * keeps a separate snapshot in originalProfileReq, which the back button restores. onResume merges
 * grade, school and area choices left in the UserRegisterInfo singleton by screens started without
 * a result, while onActivityResult handles nickname, phone, QQ and image results. Each change ends
 * in submitProfile with a type code. The avatar path runs camera or gallery, then cropAvatar, then
 * the crop result, then runImageTask on the thread pool, with its results going to the helper
 * objects that are given this activity.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.ProvinceLoader;
import cn.teltaren.android.qtapplib.account.ResultListener;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ProfileReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.IntentUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.SelectImgPopupWindow;
import cn.teltaren.android.qtapplib.view.SelectPicPopupPhoneWindow;
import cn.teltaren.android.qtapplib.view.SelectSexPopupPhoneWindow;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.userinfo.area.AreaPickerPopup;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.util.ArrayList;

import retrofit.Call;

/**
 * Implements OnClickListener so that every profile row routes to onClick by view id; the
 * ConfMemberListener methods react to login and logout events.
 */
public class SettingPhoneAccountInfoActivity extends BaseActivity implements OnClickListener,ConfMemberListener {

	private boolean hasPendingLoad;
	private BundleDbHelper dbHelper;
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView rightButtonView;
	
	private SelectImgPopupWindow selectImgPopup;
	private SelectImgPopupWindow selectHeadImgPopup;
	private RelativeLayout nicknameLayout, areaLayout, 
	selectImgLayout, telnumberLayout,qqLayout;
	private RelativeLayout schoolLayout,gradeLayout;
	CircleImageView avatarView;
	private TextView realNameView;
	private TextView shoukeView,subjectView,
	versionView,schoolNameView,nicknameView;
	TextView areaView;
	TextView sexView;
	private RelativeLayout sexLayout;
	private TextView phoneView,qqView,gradeView;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the gallery
	 * and camera results both lead into cropAvatar, which then asks for requestCrop.
	 */
	private static final int requestGallery=0;
	private static final int requestCamera =1;
	private static final int requestCrop = 2;
	private static final int requestNickname= 3;
	private static final int requestPhone= 4;
	private static final int requestQq= 5;
	
	int screenWidth; 
	LinearLayout mainLayout;
	int flags;
	
	/** 获取省份loader的回调 */
	ResultListener provinceLoadCallback = new GradeResultMessageCallback(this);
	
	/** 获取到的省份列表缓存 */
	ArrayList<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
	
	/** 选取省份后的回调处理 */
	AreaPickerPopup.OnAreaSelectedListener provincePickListener = new ProvinceSelectListener(this);
	
	/** 省市选择器 */
	private AreaPickerPopup pickerDialog;

	/**
	 * A new Uploader is created for each uploadAvatar call that has an existing file; it reports
	 * to uploadHandler.
	 */
	private Uploader uploader;
	HttpHandler uploadHandler = new AvatarUploadHandler(this);

	@Override
	public void authRequire(String messag, String account) {
		
	}

	/**
	 * profileReq is the working copy that each edit changes and each submit sends;
	 * originalProfileReq holds the values from loadProfile so the back button can restore them.
	 */
	ProfileReq profileReq;
	ProfileReq originalProfileReq;

	private final int stateNone = 0;
	private final int stateCamera = 1;
	private final int stateGallery = 2;
	private final int stateCrop = 3;
	private final int stateUpload = 4;
	private final int stateSuccess = 5;
	private final int stateFailed = 6;
	private final int stateLogin = 7;
	private final int stateGrade = 8;

	private Context context;

	private String provinceCode;
	private String areaCode;
	private String schoolCode;
	private String gradeCode;
	private String gradeName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, because findViewById needs it and loadProfile
		// then writes into the bound views.
		setContentView(R.layout.setting_account_info_right_fragment);
		context = this;
		// Screen width is passed to showSexPopup as its width argument.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		dbHelper = new BundleDbHelper();
		bindViews();
		
		setClickListeners();
		loadProfile();
		prepareArrowIcon();

	}

	private void prepareArrowIcon() {
		Drawable arrow = getResources().getDrawable(R.drawable.right_arrow_gray);
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
	}

	/**
	 * 加载个人信息
	 */
	private void loadProfile() {
		// Type 0 is only the starting value; submitProfile overwrites it with the code of the
		// field being saved.
		profileReq = new ProfileReq();
		profileReq.setType(0);
		// Falls back to the account name only when the nickname is null; an empty nickname is kept
		// as it is.
		profileReq.setNickname(UserInfoHelper.getUserInfo().getNickname() == null ? UserInfoHelper.getUserInfo().getName() : UserInfoHelper.getUserInfo().getNickname());
		profileReq.setProvinceCode(UserInfoHelper.getUserInfo().getProvinceCode());
		profileReq.setProvinceName(UserInfoHelper.getUserInfo().getProvinceName());
		// The user's area code and name are stored in the request's city fields;
		// saveProfileLocally maps them back the same way.
		profileReq.setCityCode(UserInfoHelper.getUserInfo().getAreaCode());
		profileReq.setCityName(UserInfoHelper.getUserInfo().getAreaName());
		profileReq.setSex(UserInfoHelper.getUserInfo().getSex());
		profileReq.setPhone(UserInfoHelper.getUserInfo().getMobile());
		profileReq.setHeadImage(UserInfoHelper.getUserInfo().getHeadImg());
		profileReq.setQq(UserInfoHelper.getUserInfo().getQq());
		profileReq.setSchoolCode(UserInfoHelper.getUserInfo().getSchoolCode());
		profileReq.setSchoolName(UserInfoHelper.getUserInfo().getSchoolName());
		profileReq.setGradeCode(UserInfoHelper.getUserInfo().getGradeCode());
		
		profileReq.setGradeName(UserInfoHelper.getUserInfo().getGradeName());
		
		originalProfileReq=new ProfileReq();
		// The snapshot is a separate ProfileReq filled field by field, so later setter calls on
		// profileReq do not change it.
		copyOriginalProfile(originalProfileReq, profileReq);
		refreshProfileViews();
	}

	/**
	 * 将 profileReq 中的个人信息显示到界面控件上
	 */
	final void refreshProfileViews() {
		// An empty head image shows the bundled default; otherwise the stored value is turned into
		// a URL by ImageUtil with argument 1.
		if (StringUtils.isEmpty(profileReq.getHeadImage())) {
			avatarView.setImageResource(R.drawable.default_head);
		} else {
			ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(profileReq.getHeadImage(), 1), avatarView);
		}

		realNameView.setText(profileReq.getNickname());
		// Null province or city names become empty strings, so province "A" with a null city shows
		// as "A " with a trailing space.
		areaView.setText((profileReq.getProvinceName() == null ? "" : profileReq.getProvinceName()) + " " + (profileReq.getCityName() == null ? "" : profileReq.getCityName()));
		schoolNameView.setText(profileReq.getSchoolName());
		nicknameView.setText(profileReq.getNickname());
		// Sex code 1 shows the male label, 2 the female label, and any other value shows blank.
		if (profileReq.getSex() == 1) {
			sexView.setText(getResources().getString(R.string.sex_man));
		} else if (profileReq.getSex() == 2) {
			sexView.setText(getResources().getString(R.string.sex_women));
		} else {
			sexView.setText("");
		}

		// An empty phone falls back to the stored account id, and if that is also empty the view
		// shows "未填写".
		String phone = "";
		if (StringUtils.isEmpty(profileReq.getPhone())) {
			phone = AppPreferences.getInstance().getAccountId();
		} else {
			phone = profileReq.getPhone();
		}
		phoneView.setText(StringUtils.isEmpty(phone) ? "未填写" : phone);
		gradeView.setText(profileReq.getGradeName());
		qqView.setText(profileReq.getQq());
	}

	/**
	 * 将 profileReq2 的个人信息拷贝到 profileReq1
	 *
	 * @param profileReq1 目标
	 * @param profileReq2 来源
	 */
	void copyOriginalProfile(ProfileReq profileReq1, ProfileReq profileReq2) {
		 
		// Copies the same fourteen fields that loadProfile sets, type included, so the target
		// fully matches the source.
		profileReq1.setType(profileReq2.getType());
		profileReq1.setNickname(profileReq2.getNickname());
		profileReq1.setProvinceCode(profileReq2.getProvinceCode());
		profileReq1.setProvinceName(profileReq2.getProvinceName());
		profileReq1.setCityCode(profileReq2.getCityCode());
		profileReq1.setCityName(profileReq2.getCityName());
		profileReq1.setSex(profileReq2.getSex());
		profileReq1.setGradeCode(profileReq2.getGradeCode());
		profileReq1.setGradeName(profileReq2.getGradeName());
		profileReq1.setSchoolName(profileReq2.getSchoolName());
		profileReq1.setSchoolCode(profileReq2.getSchoolCode());
		profileReq1.setPhone(profileReq2.getPhone());
		profileReq1.setHeadImage(profileReq2.getHeadImage());
		profileReq1.setQq(profileReq2.getQq());
	}

	@Override
	public void loginOk() {
		// Both login outcomes clear the callback registered with LoginManager.
		LoginManager.clearCallback();
	
	}

	@Override
	public void loginDidFail() {
		LoginManager.clearCallback();
		
	}

	@Override
	public void logouted() {
		
		
	}

	@Override
	public void logoutOk() {
		// The result of isLoggedIn is ignored here; the call is made only to start
		// LoginManager.login again.
		this.isLoggedIn();
	}

	public boolean isLoggedIn() {
		// Passes a null first argument and returns exactly what LoginManager.login returns.
		if (LoginManager.login(null, context)) {

			return true;
		}
		return false;
	}

	private void bindViews() {
		mainLayout = (LinearLayout) findViewById(R.id.ll_main);
		backLayout = (LinearLayout) findViewById(R.id.backView);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("个人信息");
		nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
		areaLayout = (RelativeLayout) findViewById(R.id.rl_area);
		selectImgLayout = (RelativeLayout) findViewById(R.id.rl_select_img);
		telnumberLayout = (RelativeLayout) findViewById(R.id.rl_telnumber);
		schoolLayout = (RelativeLayout) findViewById(R.id.setting_account_info_school_reala_id);
		gradeLayout = (RelativeLayout) findViewById(R.id.setting_account_info_grade_reala_id);
		// The school, grade, sex and QQ rows get their listener here; the other rows get it in
		// setClickListeners.
		schoolLayout.setOnClickListener(this);
		gradeLayout.setOnClickListener(this);

		avatarView = (CircleImageView) findViewById(R.id.setting_account_info_imageview_id);
		realNameView = (TextView) findViewById(R.id.setting_account_info_realname_id);
		areaView = (TextView) findViewById(R.id.setting_account_info_area_id);
		schoolNameView = (TextView) findViewById(R.id.setting_account_info_schoolname_id);
		nicknameView = (TextView) findViewById(R.id.setting_account_info_nickname_id);

		sexView = (TextView) findViewById(R.id.rl_sexdetalid);
		sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
		sexLayout.setOnClickListener(this);
		qqLayout = (RelativeLayout) findViewById(R.id.rl_qq);
		qqLayout.setOnClickListener(this);
		qqView = (TextView) findViewById(R.id.rl_qqdetalid);
		phoneView = (TextView) findViewById(R.id.setting_account_info_phone_id);
		shoukeView = (TextView) findViewById(R.id.setting_account_info_shouke_id);
		subjectView = (TextView) findViewById(R.id.setting_account_info_subject_id);
		versionView = (TextView) findViewById(R.id.setting_account_info_version_id);
		gradeView = (TextView) findViewById(R.id.setting_account_info_gradename_id);
		
		rightButtonView = (TextView) findViewById(R.id.actionbar_right_textButton);
	}

	private SplitFragment splitFragment;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on return from the grade and school screens, which are
		// started without a result and leave their choices in UserRegisterInfo.
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
		UserRegisterInfo instance = UserRegisterInfo.getInstance();
		// 选择完年级后提交到服务器
		if (!TextUtils.isEmpty(instance.getRegisterGradeName())) {
			gradeName = instance.getRegisterGradeName();
			gradeCode = instance.getRegisterGradeId();
			profileReq.setGradeCode(instance.getRegisterGradeId());
			profileReq.setGradeName(instance.getRegisterGradeName());
			submitProfile(8);
		} else {
			gradeName = userInfoBean.getGradeName();
			gradeCode = userInfoBean.getGradeCode();
			profileReq.setGradeName(userInfoBean.getGradeName());
			profileReq.setGradeCode(userInfoBean.getGradeCode());
		}
		// province
		if (!TextUtils.isEmpty(instance.getRegisterProvinceCode())) {
			provinceCode = instance.getRegisterProvinceCode();
			profileReq.setProvinceCode(provinceCode);
		} else {
			provinceCode = userInfoBean.getProvinceCode();
			profileReq.setProvinceCode(provinceCode);
		}
		// city
		if (!TextUtils.isEmpty(instance.getRegisterAreaCode())) {
			areaCode = instance.getRegisterAreaCode();
			profileReq.setCityCode(areaCode);
		} else {
			areaCode = userInfoBean.getAreaCode();
			profileReq.setCityCode(areaCode);
		}

		// school
		if (!TextUtils.isEmpty(instance.getRegisterSchoolCode())) {
			schoolCode = instance.getRegisterSchoolCode();
			profileReq.setSchoolCode(schoolCode);
		} else {
			schoolCode = userInfoBean.getSchoolCode();
			profileReq.setSchoolCode(schoolCode);
		}

		// 选择完学校后提交到服务器
		if (!TextUtils.isEmpty(instance.getRegisterSchoolName())) {
			profileReq.setSchoolName(instance.getRegisterSchoolName());
			submitProfile(7);
		} else {
			profileReq.setSchoolName(userInfoBean.getSchoolName());
		}

		// Refreshes after the merge so the views match profileReq.
		refreshProfileViews();
	}

	/**
	 * 添加事项监听
	 */
	private void setClickListeners() {
		nicknameLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		selectImgLayout.setOnClickListener(this);
		telnumberLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);

	}

	/** 地区选择 */
	final void showProvinceList(View parent, int w, ArrayList<ProvinceBean> provinceListResp) {
		// The picker opens only when the list has at least two provinces; a null list, an empty
		// one or a single entry shows nothing.
		if (provinceListResp != null && provinceListResp.size() > 1) {
			// Any earlier picker reference is dropped and a new one is built each time.
			if (null != pickerDialog) {
				pickerDialog = null;
			}
			pickerDialog = new AreaPickerPopup(this, null,w, provincePickListener);
			pickerDialog.loadAreas(provinceListResp);
			pickerDialog.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}

	private OnClickListener accountInfoClickListener = new NoOpClickListener(this);

	/** 头像选择弹框点击事件 */
	private OnClickListener picClickListener = new PhotoSourceClickListener(this);

	SelectPicPopupPhoneWindow picPopup;

	/**
	 * The popup is built on first use and reused after that.
	 */
	private void showPicPopup(View parent, int w) {
		if (null == picPopup) {

			picPopup = new SelectPicPopupPhoneWindow(this, picClickListener);
		}
		picPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The nickname screen gets the saved nickname from UserInfoHelper rather than profileReq,
		// or "" when it is null.
		if (v.getId() == R.id.rl_nickname) {
			Bundle bundle = new Bundle();
			bundle.putString("name",UserInfoHelper.getUserInfo().getNickname() == null ? "" : UserInfoHelper.getUserInfo().getNickname());
			Intent intent = new Intent(this,SettingAlterNicknameActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestNickname);
			
		} else if (v.getId() == R.id.rl_area) {
			// The fast-double-click check stops a second load from starting; ProvinceLoader is
			// given the shared provinces list and the callback.
			if(!BtnClickUtils.isFastDoubleClick()){
				showProgessDialog(R.string.common_note, R.string.common_loading);
				ProvinceLoader loader = new ProvinceLoader(this, this, provinces, provinceLoadCallback);
			    loader.checkAndLoad();
			}
			
		} else if (v.getId() == R.id.rl_select_img) {
			showPicPopup(mainLayout, v.getWidth());
		} else if (v.getId() == R.id.rl_telnumber) {
			Bundle bundle = new Bundle();
			// Sends the mobile number, or the phone field when the mobile is null.
			bundle.putString("phone",UserInfoHelper.getUserInfo().getMobile()==null?UserInfoHelper.getUserInfo().getPhone():UserInfoHelper.getUserInfo().getMobile());
			Intent intent = new Intent(this,SettingPhoneTellNoActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestPhone);
			
		} else if (v.getId() == R.id.backView) {
			// Leaving clears any pending picker choices and puts the snapshot back into profileReq
			// before the activity finishes.
			UserRegisterInfo.getInstance().cleanUserRegisterInfo();
			// 恢复到操作前的用户信息
			copyOriginalProfile(profileReq, originalProfileReq);
			finish();
		} else if (v.getId() == R.id.rl_sex) {
			showSexPopup(mainLayout, screenWidth);
		} else if (v.getId() == R.id.rl_qq) {
			Bundle bundle = new Bundle();
			// The QQ screen starts from the text currently shown, not from profileReq.
			bundle.putString("qqString", !TextUtils.isEmpty(qqView.getText()) ? qqView.getText().toString() : "");
			Intent intent = new Intent(this, SettingQQActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, requestQq);

		} else 	if (v.getId() == R.id.setting_account_info_school_reala_id) {
			openSchoolSelect();

		} else if (v.getId() == R.id.setting_account_info_grade_reala_id) {
			openGradeSelect();
		}
	}

	/** 性别选择的点击事件 */
	private OnClickListener sexClickListener = new SexSelectClickListener(this);

	SelectSexPopupPhoneWindow sexPopup;

	private void showSexPopup(View parent, int w) {
		if (null == sexPopup) {
			sexPopup = new SelectSexPopupPhoneWindow(this, sexClickListener);
		}
		sexPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
	}

	/**
	 * 提交头像修改
	 */

	void uploadAvatar(File imgFile, int type) {
		// The progress dialog is shown before the file check, so both branches run with it open.
		showProgessDialog(R.string.common_note, R.string.common_loading);
		// A null or missing file gives a toast and then submits the profile with the given type
		// and no new image.
		if (imgFile != null && imgFile.exists()) {
			// Uploads under the user's uid with an empty third argument and the "qfd_image" tag;
			// the outcome goes to uploadHandler.
			uploader = new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(), imgFile, "", "qfd_image");
			uploader.startUpload();
		} else {
			Toast.makeText(SettingPhoneAccountInfoActivity.this, "Image file no exist!", Toast.LENGTH_SHORT).show();
			// 头像文件不存在时直接提交服务器
			submitProfile(type);
		}
	}

	/** 按提交类型将个人信息提交到服务器 */
	void submitProfile(int type) {
		// The type tells the server which field changed; the codes used here are 2 nickname, 5
		// phone, 6 QQ, 7 school and 8 grade.
		profileReq.setType(type);
		String token = UserInfoHelper.getToken();
		BaseRequestT<ProfileReq> requestT = new BaseRequestT<ProfileReq>(ProjectConfig.REQUEST_STYLE, profileReq);
		// The dialog is shown only while imageFile is null, because the avatar path has already
		// opened one in uploadAvatar or for the crop result.
		if (imageFile == null) {
			showProgessDialog(R.string.common_note, R.string.common_loading);
		}
		// The request is queued asynchronously with the current token; SaveAccountInfoCallback
		// gets this activity and the call to handle the reply.
		Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).changeProfile(token, requestT);
		call.enqueue(new SaveAccountInfoCallback(this, this, call));

	}

	/**
	 * 本地持久化
	 *
	 * @param req 要保存的个人信息
	 */
	void saveProfileLocally(ProfileReq req) {
		// Copies every field of req into the shared UserInfoBean, with city values going into the
		// area fields.
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();

		userInfoBean.setNickname(req.getNickname());
		userInfoBean.setSex(req.getSex());
		userInfoBean.setHeadImg(req.getHeadImage());
		userInfoBean.setProvinceCode(req.getProvinceCode());
		userInfoBean.setProvinceName(req.getProvinceName());
		userInfoBean.setAreaName(req.getCityName());
		userInfoBean.setAreaCode(req.getCityCode());
		userInfoBean.setMobile(req.getPhone());
		userInfoBean.setQq(req.getQq());
		userInfoBean.setSchoolName(req.getSchoolName());
		userInfoBean.setSchoolCode(req.getSchoolCode());
		userInfoBean.setGradeCode(req.getGradeCode());
		userInfoBean.setGradeName(req.getGradeName());
		UserRegisterInfo instance = UserRegisterInfo.getInstance();
		// The section id is copied only when the register info holds a value other than -1, and
		// this must happen before the register info is cleared.
		if (-1!=instance.getSectionId()) {
			userInfoBean.setSectionId(instance.getSectionId());
		}
		
		instance.cleanUserRegisterInfo();
		// The updated bean is set in memory and also written to AppPreferences.
		UserInfoHelper.setUserInfo(userInfoBean);
		AppPreferences.getInstance().setUserInfoOnce(userInfoBean);

	}

	/** 选择年级 */
	private void openGradeSelect() {
		// Started without a result; the chosen grade comes back through UserRegisterInfo in
		// onResume.
		this.startActivity(new Intent(this,SettingPhoneCompleteGradeActivity.class));
	}
	private void openSchoolSelect() {
		// The current grade code is put into the register info before the school screen opens,
		// which is reached by its action string.
		UserRegisterInfo.getInstance().setRegisterGradeId(profileReq.getGradeCode());
		this.startActivity(new Intent("cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity"));
	}

	private static String TAG = SettingPhoneAccountInfoActivity.class.getName();
	
	/** 打开摄像头 拍摄 */
	final void openCamera() {
		// The camera writes its photo to a new temp file; the requestCamera branch later reads
		// FileUtil.mTmpFile.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no app can handle image capture, only a toast is shown.
		if (intent.resolveActivity(getPackageManager()) != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(FileUtil.createTmpFile(this)));
			startActivityForResult(intent,requestCamera);
		}else {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
		}
	}
	/** 打开相册 选择图片 */
	final void openImageSelector(int count) {
		Intent intent = new Intent(this,MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);
		intent.putExtra("max_select_count", count);
		
		// A count of 1 selects mode 0 and any other count selects mode 1; the static CameraState
		// is set just before launch.
		if(count==1){
			intent.putExtra("select_count_mode", 0);
		}else{
			intent.putExtra("select_count_mode", 1);
		}
		
		MultiImageSelectorActivity.CameraState=2;
		startActivityForResult(intent, requestGallery);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored for every request code.
		if(resultCode == RESULT_OK){
		   switch (requestCode) {
		case requestGallery:{//相册选择
			if(data!=null){
			// Only the first selected path is used, and it is stored in FileUtil.mTmpFile before
			// cropping.
			final ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");
			if (mSelectPath != null&&!mSelectPath.isEmpty()) {
			    	SettingPhoneAccountInfoActivity.this.
			    cropAvatar(SettingPhoneAccountInfoActivity.this,  
	    			Uri.fromFile((FileUtil.mTmpFile = new File(mSelectPath
						.get(0)))));
			}
			}
		  }
			break;
	      case requestCamera:{ //拍摄照片 
	    	  // When no temp file is recorded, the camera result is dropped.
	    	  if(FileUtil.mTmpFile!=null){
		    	  String path = FileUtil.mTmpFile.getAbsolutePath();
					cropAvatar(this, Uri.fromFile(FileUtil.mTmpFile));
	    	  }
		      }
		    	  
			break;
		case requestCrop:{ //剪切照片
			// Opens the progress dialog before the image is handled on the background task.
			showProgessDialog("", "修改头像中！");
			// A crop app that wrote the given output file may answer with no data; the task then
			// reads that file.
			runImageTask(null != data ? data : new Intent());
		}
			break;
		case requestNickname:{
			if (null != data&&null!=profileReq) {
			// The nickname comes back under the "name" key and is submitted with type 2.
			profileReq.setNickname(data.getExtras().getString("name"));
			nicknameView.setText(profileReq.getNickname());
			submitProfile(2);
			}
		}
			break;
		case requestPhone:{
			if (null != data&&null!=profileReq) {
				// The phone screen also returns its value under the "name" key; it is submitted
				// with type 5.
				profileReq.setPhone(data.getExtras().getString("name"));
				phoneView.setText(profileReq.getPhone());
				submitProfile(5);
				}
			}
				break;
		case requestQq:{
			if (null != data&&null!=profileReq) {
				// QQ comes back under "qqString", the same key used to send it, and is submitted
				// with type 6.
				profileReq.setQq(data.getExtras().getString("qqString"));
				qqView.setText(profileReq.getQq());
				submitProfile(6);
				}
			}
				break;
		
		default:
			break;
		}
	  }
	}
	/**
	 * 剪切
	 * 
	 * @param activity
	 * @param uri 要剪切的图片
	 */

	public void cropAvatar(Activity activity, Uri uri) {

		// Both sides use the same dimension, so the crop target is square.
		int width = getResources().getDimensionPixelOffset(R.dimen.dimen_55);
		int height = getResources().getDimensionPixelOffset(R.dimen.dimen_55);

		// The bitmap is decoded from the URI's string form; when decoding gives null, the code
		// goes on to cropping.
		Bitmap bitmap = BitmapFactory.decodeFile(uri.toString());

		int bHeight = 0;
		int bWidth = 0;
		if (null != bitmap) {
			bHeight = bitmap.getHeight();
			bWidth = bitmap.getWidth();

			// An image smaller than the target in either dimension is shown directly with FIT_XY
			// and is neither cropped nor uploaded; for example, a 40-pixel-wide image with a
			// 55-pixel target returns here.
			if (bHeight < height || bWidth < width) {

				avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				avatarView.setImageDrawable(drawable);
				return;
			}
		}

		Intent intent = IntentUtil.getCropImageIntent(this, uri, width, height);
		// 剪切之后的保存 不在原始的图片上
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(FileUtil.createTmpFile(this)));
		startActivityForResult(intent, requestCrop);
	}

	/** 剪切后得到的图片文件 */
	File imageFile;

	/**
	 * 剪切后的图片进行处理
	 */
	private ThreadPoolTask translatePicTask = new PickedImageTask(this, "translatePic");

	/**
	 * Message ids used by handler, which is fed by the image task.
	 */
	private final int firstMessage = 1;
	private final int secondMessage = 2;
	private final int thirdMessage = 3;

	/**
	 * Receives the messages produced by the image task.
	 */
	Handler handler = new HeadImageHandler(this);

	/**
	 * Posted as a long task, so the cropped image is handled off the main thread.
	 */
	private void runImageTask(Intent data) {
		translatePicTask.setParameter(data);
		ThreadPoolManager.getInstance().postLongTask(translatePicTask);
	}

}
