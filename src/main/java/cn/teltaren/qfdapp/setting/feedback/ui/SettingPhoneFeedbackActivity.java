/*
 * Phone feedback screen. The user writes up to 400 characters, attaches up to four images from the
 * camera or gallery, adds a contact, and submits. The screen also shows customer-service QQ and
 * phone entries. Picked images go into selectedImages, which the adapter, the grid listener and
 * the upload handler also read. With images, submitting first uploads them; the upload handler
 * writes the returned URLs into the list and then calls submitFeedback. Without images,
 * submitFeedback runs directly.
 */
package cn.teltaren.qfdapp.setting.feedback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.adapter.SelectImgAdapter;
import cn.teltaren.android.qtapplib.bean.ImageBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.HttpHandler;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.SuggestReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.http.upDownLoad.Uploader;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.PhoneUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.view.NoScrollGridView;
import cn.teltaren.android.qtapplib.view.SelectPicPopupPhoneWindow;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;

/**
 * 手机版意见反馈界面
 */
public class SettingPhoneFeedbackActivity extends BaseActivity
    implements View.OnClickListener {

	/**返回按钮*/
	private LinearLayout backLayout;
	/**标题*/
	private TextView titleText;
	/**提交按钮*/
	private TextView submitView;
	/** 反馈内容*/
	EditText contentEdit;

	/**
	 * Given to the adapter as its limit. Keep it in step with the literal 4 used by the grid and
	 * popup listeners.
	 */
	private final static int MAX_PICTURE_COUNT = 4;
	/** 显示字符长度*/
	private TextView sizeText;
	private NoScrollGridView imageGrid;
	private SelectImgAdapter imageAdapter;
	/**
	 * Handed to the adapter at construction and read by the grid listener and upload handler.
	 * After changing it, notify the adapter and call refreshImageViews.
	 */
	List<ImageBean> selectedImages = new ArrayList<ImageBean>();
	/**
	 * Starts hidden. ServiceInfoCallback makes it visible on success, and onResume reads that
	 * visibility as the sign that service info has loaded.
	 */
	LinearLayout contactLayout;
	private LinearLayout qqLayout;
	TextView qqServiceTimeText;
	private LinearLayout phoneLayout;
	TextView phoneServiceTimeText;
	private TextView addPictureView;
	private EditText contactEdit;

	// 请求数据
	private SuggestReq suggestReq;

	/**
	 * Filled by ServiceInfoCallback and null until it succeeds. serviceQq may hold several
	 * comma-separated numbers.
	 */
	String servicePhone;
	String serviceQq;

	SelectPicPopupPhoneWindow picPopup;

	/**启动相机*/
	private final static int REQUEST_TAKE_PHOTO = 1;
	/**
	 * Request code for the gallery selector, matched in onActivityResult.
	 */
	private final static int REQUEST_PICK_IMAGE = 0;
	private Uploader uploader;

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate, so the first service-info request is made here. After
		// a success shows the section, later resumes skip the call.
		if(contactLayout!=null&&contactLayout.getVisibility()==View.GONE){
			loadServiceInfo();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.setting_feedback_fragment);

		// Views must be bound first, because both listener-binding steps use fields set here.
		initViews();
		bindListeners();
		bindGridListener();
		onInitData();
	}

	private void onInitData(){


	}

	private void bindGridListener(){

		imageGrid.setOnItemClickListener(new GridItemClickListener(this));
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.backView);
		titleText = (TextView) findViewById(R.id.actionbar_title);
		titleText.setText("客服与反馈");
		submitView = (TextView)findViewById(R.id.ll_submit);
		contentEdit = (EditText) findViewById(R.id.setting_feedback_content_id);
		sizeText = (TextView)findViewById(R.id.total_size);
		imageGrid = (NoScrollGridView) findViewById(R.id.image_gridview);
		// The activity is passed twice: as the target for deletion callbacks and as the Context.
		imageAdapter=new FeedbackImageAdapter(this,this, selectedImages, imageGrid);
		imageAdapter.setMaxCount(MAX_PICTURE_COUNT);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setVisibility(View.VISIBLE);
		contactLayout = (LinearLayout)findViewById(R.id.feedback_contact_layout);
		contactLayout.setVisibility(View.GONE);
		qqLayout = (LinearLayout)findViewById(R.id.feedback_qq_layout);
		qqLayout.setOnClickListener(this);
		qqServiceTimeText = (TextView)findViewById(R.id.feedback_qq_service_time);
		phoneLayout = (LinearLayout)findViewById(R.id.feedback_phone_layout);
		phoneLayout.setOnClickListener(this);
		phoneServiceTimeText = (TextView)findViewById(R.id.feedback_phone_service_time);
		addPictureView = (TextView)findViewById(R.id.feedback_add_picture);
		addPictureView.setOnClickListener(this);
		contactEdit = (EditText)findViewById(R.id.feedback_contack_edittext);
		// Sets the visibility for the empty list, so the grid made visible above is hidden again
		// until an image is added.
		refreshImageViews();

	}

	private void bindListeners() {
		backLayout.setOnClickListener(this);
		// Caps the content at 400 characters. The callback keeps the submit button and the counter
		// in step with the length.
		contentEdit.addTextChangedListener(new LimiteTextWatcher(contentEdit, 400,null, new ContentLengthListener(this)));
	}

	@SuppressWarnings("deprecation")
	void updateSubmitState(boolean isEnable){
		if(isEnable){
			submitView.setOnClickListener(this);
			submitView.setBackgroundResource(R.drawable.public_orange_background_not_border);
		}else{
			submitView.setOnClickListener(null);
			submitView.setBackgroundResource(R.drawable.public_gray_background_not_border);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.backView) {
			SettingPhoneFeedbackActivity.this.finish();
		} else if (id == R.id.feedback_add_picture) {
			KeyboardUtil.closeKeyboard(this);
			// Asks for the remaining slots. With no images selected, that is 4.
			openImageSelector(MAX_PICTURE_COUNT-selectedImages.size());
		} else if (id == R.id.ll_submit) {
			// Trimmed only for the emptiness check. The untrimmed text is what gets submitted,
			// both here and after upload.
			String content = contentEdit.getEditableText().toString().trim() ;
			if(StringUtils.isEmpty(content)){
				ToastUtils.toastShort(this,"反馈内容不能为空！");
				return;
			}
			if(selectedImages.size()>0){
				ArrayList<String> paths=new ArrayList<>();
				for(ImageBean image:selectedImages){
					paths.add(image.getLocalPath());
				}
				showProgessDialog(R.string.common_note, R.string.common_loading);
				// Results arrive in uploadHandler, which submits once URLs are known. The dialog
				// shown above is hidden there on failure, or later by SubmitCallback.
				new Uploader(uploadHandler, UserInfoHelper.getUserInfo().getUid(),paths,"","qfd_image").startUploadFiles();
			}else {
				submitFeedback(contentEdit.getEditableText().toString(),null);
			}
		} else if (id == R.id.feedback_qq_layout) {
			if(!StringUtils.isEmpty(serviceQq)){
				// Only the first comma-separated number is offered. For example, "111,222" starts
				// a chat with 111.
				String qqs[] = serviceQq.split(",");
				if(qqs!=null&&qqs.length>0&&!StringUtils.isEmpty(qqs[0])){
					String qqNumber = qqs[0];
					AlertDialogUtil.showFeedbackAlertDialog(this, "是否发起与全辅导客服的对话","发起",new QqChatClickListener(this, qqNumber));
				}
			}
		} else if (id == R.id.feedback_phone_layout) {
			// Uses the number stored by ServiceInfoCallback, which is still null before that load
			// succeeds.
			PhoneUtil.callPhone(SettingPhoneFeedbackActivity.this,servicePhone);
		}
	}

	/**
	 * Builds the suggestion request from the content, the images when there are any, and the
	 * contact field. It then sends the request asynchronously behind a progress dialog that
	 * SubmitCallback hides. It is called directly when no images are attached, and by
	 * UploadResultHandler after upload.
	 */
	final void submitFeedback(String content,List<ImageBean> images){

		String token = UserInfoHelper.getToken();

		// 请求数据
		suggestReq = new SuggestReq();
		// 反馈内容
		suggestReq.setContent(content);
		// 反馈图片
		if(images!=null&&images.size()>0){
			suggestReq.setImages(images);
		}
		suggestReq.setContact(contactEdit.getText().toString());
		BaseRequestT req = new BaseRequestT( ProjectConfig.REQUEST_STYLE, suggestReq);
		Call<ResponseT<BaseResp>> call = BaseApiService.getService()
				.getApiImp(UserInfoApi.class).suggest(token, req);
		showProgessDialog(R.string.common_note, R.string.common_loading);
		call.enqueue(new SubmitCallback(this, this, call));
	}

	/**
	 * A field initializer, so the handler exists before any upload starts. It keeps the activity
	 * to reach selectedImages and submitFeedback.
	 */
	HttpHandler uploadHandler=new UploadResultHandler(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picker results are ignored and leave the selection unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_TAKE_PHOTO:
					// This is the file openCamera asked the camera to write, read back from
					// FileUtil.
					File tmp = FileUtil.mTmpFile;
					if(tmp != null) {
						String filePath = tmp.getAbsolutePath();
						// A camera shot replaces the whole selection with that single image.
						selectedImages.clear();
						ImageBean image=new ImageBean();
						image.setLocalPath(filePath);
						selectedImages.add(image);
						imageAdapter.notifyDataSetChanged();
					}
					break;
				case REQUEST_PICK_IMAGE:
					refreshImageViews();
					if (data != null) {
						ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
						if(pathList!=null&&!pathList.isEmpty()){
							// Appends the picked paths to the existing images. The selector was
							// asked for at most the free slots.
							for(int i=0;i<pathList.size();i++){
								ImageBean image=new ImageBean();
								image.setLocalPath(pathList.get(i));
								selectedImages.add(image);
							}
							refreshImageViews();
							imageAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
			}
		}
	}

	final void openCamera() {
		Intent snap = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Launches only when some app handles image capture; otherwise it shows a no-camera toast.
		if (snap.resolveActivity(this.getPackageManager()) != null) {
			// The camera writes the full image into this temp file, which onActivityResult reads
			// back.
			Uri imageUri = Uri.fromFile( FileUtil.createTmpFile(this));
			snap.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			this.startActivityForResult(snap, REQUEST_TAKE_PHOTO);
		} else {
			Toast.makeText(this, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens the multi-image selector for up to selectCount images, with its own camera option off.
	 * A count of 1 switches to single-select mode. For example, three selected images leave one
	 * slot, so the selector opens in single mode.
	 */
	void openImageSelector(int selectCount){
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", false);
		// 最大图片选择数量
		intent.putExtra("max_select_count", selectCount);
		// 设置模式 (单选为0，多选为1)
		if(selectCount==1){
			intent.putExtra("select_count_mode", 0);
		}else {
			intent.putExtra("select_count_mode", 1);
		}
		MultiImageSelectorActivity.CameraState = 2;
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	private View.OnClickListener popupClickListener=new PickPhotoClickListener(this);

	/**
	 * Shows the grid once any image exists and the add-picture button otherwise. Call it after
	 * every change to selectedImages.
	 */
	final void refreshImageViews(){
		if(selectedImages.size()>0){
			addPictureView.setVisibility(View.GONE);
			imageGrid.setVisibility(View.VISIBLE);
		}else {
			addPictureView.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
		}
	}

	final void updateCountText(int length){
		sizeText.setText(length+"/400");
	}

	/**
	 * Scans every installed package for one of three QQ package names. It returns true on the
	 * first match, and false if none matches or the list is null.
	 */
	boolean isQqInstalled(Context context) {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				String pn = installedPackages.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")
						|| pn.equals("com.tencent.hd.qq")
						|| pn.equals("com.tencent.minihd.qq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 客服与反馈界面 服务时间接口
	 */
	private void loadServiceInfo(){
		BaseReq req = new BaseReq();
		
		BaseRequestT data = new BaseRequestT( ProjectConfig.REQUEST_STYLE, req);
		
		Call<ResponseT<SysServiceResp>> call = BaseApiService.getService()
				.getApiImp(UserInfoApi.class).sysService(UserInfoHelper.getToken(), data);
		
		showProgessDialog(R.string.common_note, R.string.common_loading);
		
		call.enqueue(new ServiceInfoCallback(this,this, call));
	}
}
