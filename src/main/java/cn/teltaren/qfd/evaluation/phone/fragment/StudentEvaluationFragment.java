/*
 * Lets a student rate a one-on-one course as good, normal or bad with a comment of up to 200
 * characters, or, when the isDetail argument is true, shows the rating already stored.
 * onCreateView builds the screen in a fixed order, and evaluationType and actionbarRightButton are
 * shared with CommentLengthCallback, which recolours the confirm button while the user types. The
 * presenter replies through the EvaluationView methods: showStudentEvaluation fills the detail
 * panel, showAlert toasts, broadcasts a refresh and closes the screen, and showError only toasts.
 */
package cn.teltaren.qfd.evaluation.phone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

public class StudentEvaluationFragment extends BaseFragment implements View.OnClickListener, EvaluationContract.EvaluationView {

	private View rootView,contentLayout,dataEmptyLayout;
	private LinearLayout backView;
	private TextView backTitle,actionbarTitle;
	/**
	 * Package-private so CommentLengthCallback can recolour it.
	 */
	TextView actionbarRightButton;
	private LinearLayout commitLayout;
	/**
	 * Selected rating code: 0 means none chosen yet, and 1 good, 2 normal and 3 bad are set by the
	 * three option taps. It is package-private so CommentLengthCallback can read it.
	 */
	int evaluationType=0;
	private TextView courseName;
	private CircleImageView userImage;
	private TextView teacherName;
	private TextView courseType;
	private TextView courseTime;
	private LinearLayout goodLayout,normalLayout,badLayout;
	private ImageView goodImage,normalImage,badImage;
	private TextView goodText,normalText,badText;
	private EditText commentEdit;
	private TextView totalSize;

	private LinearLayout detailLayout;
	private ImageView evaluateImage,questionImage;
	private TextView evaluateText,commentTime,commentContent;
	private View commentLine1,commentLine2,commentWhiteView;


	private Course1V1Bean course;
	private EvaluationPresenterImpl presenter;
	/**判断是查看详情还是评价**/
	private boolean detailMode=false;

	private EvaluateByStudent studentEvaluation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phone_fragment_student_evaluation, null);
		// Must run before initViews, which reads detailMode and may use course. initPresenter must
		// also come first, because detail mode calls loadDetail from inside initViews.
		initArguments();
		initPresenter();
		initViews();
		bindListeners();
		fillCourseInfo();
		return rootView;
	}

	private void initArguments() {
		// A missing bundle leaves course null and detailMode false. The screen then opens in
		// rating mode with an empty header, and submitting does nothing.
		Bundle bundle = getArguments();
		//获得传进来的参数
		if (bundle != null) {
			course = bundle.getParcelable("courseBean");
			detailMode = bundle.getBoolean("isDetail");
		}
	}

	private void initPresenter() {
		presenter = new EvaluationPresenterImpl(this,getContext());
	}

	private void initViews() {
		contentLayout = rootView.findViewById(R.id.content_layout);
		dataEmptyLayout = rootView.findViewById(R.id.data_empty_layout);

		// Only contentLayout and dataEmptyLayout are used by this check, which is why they are
		// looked up before it. When offline, the content is hidden behind the retry placeholder.
		updateNetworkState();

		commitLayout = (LinearLayout) rootView.findViewById(R.id.ll_evaluate_commit);
		backView = (LinearLayout) rootView.findViewById(R.id.backView);
		backTitle  = (TextView) rootView.findViewById(R.id.back_title);
		actionbarRightButton = (TextView) rootView.findViewById(R.id.actionbar_right_textButton);
		actionbarTitle = (TextView) rootView.findViewById(R.id.actionbar_title);
		actionbarTitle.setText(R.string.evaluatation);
		courseName = (TextView) rootView.findViewById(R.id.course_name);
		userImage = (CircleImageView) rootView.findViewById(R.id.userImg);
		teacherName = (TextView) rootView.findViewById(R.id.course_techer_name);
		courseType = (TextView) rootView.findViewById(R.id.course_type);
		courseTime = (TextView) rootView.findViewById(R.id.course_time);
		goodLayout = (LinearLayout) rootView.findViewById(R.id.good_layout);
		goodImage = (ImageView) rootView.findViewById(R.id.good_img);
		goodText = (TextView) rootView.findViewById(R.id.good_text);
		normalLayout = (LinearLayout) rootView.findViewById(R.id.normal_layout);
		normalImage = (ImageView) rootView.findViewById(R.id.normal_img);
		normalText = (TextView) rootView.findViewById(R.id.normal_text);
		badLayout = (LinearLayout) rootView.findViewById(R.id.bad_layout);
		badImage = (ImageView) rootView.findViewById(R.id.bad_img);
		badText = (TextView) rootView.findViewById(R.id.bad_text);
		commentEdit = (EditText) rootView.findViewById(R.id.comment_edit);
		totalSize = (TextView) rootView.findViewById(R.id.total_size);
		detailLayout = (LinearLayout) rootView.findViewById(R.id.ll_evaluate_detail);
		evaluateImage = (ImageView) rootView.findViewById(R.id.evaluate_img);
		evaluateText = (TextView) rootView.findViewById(R.id.evaluate_text);
		questionImage = (ImageView) rootView.findViewById(R.id.question_image);
		commentTime = (TextView) rootView.findViewById(R.id.comment_time);
		commentLine1 = rootView.findViewById(R.id.comment_line_1);
		commentContent = (TextView) rootView.findViewById(R.id.comment_content);
		commentLine2 = rootView.findViewById(R.id.comment_line_2);
		commentWhiteView = rootView.findViewById(R.id.comment_white_view);
		// Rating mode hides the detail panel and shows the confirm button in the dark colour until
		// a type and text are present. A cancel label replaces the back arrow.
		if(!detailMode){
			detailLayout.setVisibility(View.GONE);
			commitLayout.setVisibility(View.VISIBLE);
			actionbarRightButton.setText(R.string.sure);
			backTitle.setText(R.string.cancle);
			backTitle.setVisibility(View.VISIBLE);
			((ImageView) rootView.findViewById(R.id.back_arrow)).setVisibility(
					View.GONE);
			actionbarRightButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
			actionbarRightButton.setVisibility(View.VISIBLE);
		}
		else{
			// Detail mode fetches the stored rating at once, before bindListeners and
			// fillCourseInfo have run.
			loadDetail();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap that BtnClickUtils reports as a fast repeat is ignored entirely.
		if(!BtnClickUtils.isFastDoubleClick()){
			int vid = v.getId();
			if(vid == R.id.backView){
				getActivity().finish();
			}else if(vid == R.id.actionbar_right_textButton){
				//点击确定
				if(evaluationType<=0){
					// Checks run in this order: type, empty text, too long, sensitive words. The
					// first failure shows its toast and stops, so with no type and empty text only
					// the missing type is reported.
					ToastUtils.toast(getActivity(), "请选择评价类型", 0);
					return;
				}
				// All checks use the trimmed text, so a comment of only spaces is rejected here
				// even though the button colour treats it as non-empty.
				String trim = commentEdit.getText().toString().trim();
				if(trim.length()==0){
					ToastUtils.toast(getActivity(), "请填写评价内容", 0);
					return;
				}
				// Length is counted on the trimmed text. 200 matches the LimiteTextWatcher cap
				// and the counter.
				if(trim.length()>200){
					ToastUtils.toast(getActivity(), "评价内容最多输入200个字", 0);
					return;
				}
				// If the helper finds sensitive content, the submission is dropped at this point,
				// after the earlier checks have passed.
				if(StringUtils.isContainSensitive(getActivity(), trim)){
					return;
				}
				submitEvaluation();
			}else if(vid == R.id.good_layout){
				//点击好评
				evaluationType = 1;
				// Each option stores its code and then restyles all three. For example, tapping
				// normal sets 2, turns normal orange with a white icon and text, and resets good
				// and bad to grey.
				updateTypeSelection(vid);
			}else if(vid == R.id.normal_layout){
				//点击中评
				evaluationType = 2;
				updateTypeSelection(vid);
			}else if(vid == R.id.bad_layout){
				//点击差评
				evaluationType = 3;
				updateTypeSelection(vid);
			}
			//解决快速点击问题
			if(!BtnClickUtils.isFastDoubleClick()){
				// This second pass handles the help icon, which the branches above do not cover.
				if(vid==R.id.backView){
					getActivity().finish();
				}else if(vid==R.id.question_image){
					// One-button explanation dialog; null is passed as the button callback.
					AlertDialogUtil.showDialogForOneButton(
							getActivity(),
							"超过三天未对课程进行评价，\n系统默认好评",
							"好，我知道了", null);
				}
			}
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		actionbarRightButton.setOnClickListener(this);
		goodLayout.setOnClickListener(this);
		normalLayout.setOnClickListener(this);
		badLayout.setOnClickListener(this);
		// The watcher caps input at 200 characters and reports each new length to
		// CommentLengthCallback, which keeps the counter and the confirm colour in step with
		// typing.
		commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit, 200, null, new CommentLengthCallback(this)));
		questionImage.setOnClickListener(this);
	}

	private void fillCourseInfo() {
		// The defaults are empty strings, so a null course clears the header texts instead of
		// leaving the layout's own text.
		String courseNameText = "";
		String userImageUrl = "";
		String teacherNameText = "";
		String courseTimeText = "";

		// 课程不为空
		if (course != null) {
			courseNameText = course.getTitle();
			userImageUrl = course.getTeaHeadImg();
			teacherNameText = course.getTeaName();
			courseTimeText = DateUtil.ConvertTimeForCourse(course.getStartTime(), course.getEndTime());
		}
		courseName.setText(courseNameText);
		// The avatar load is still requested when the URL is empty, with default_head passed as
		// the fallback image.
		ImageLoaderTools.displayImage(ImageUtil.getImageUrl(userImageUrl, 1), userImage, R.drawable.default_head);
		teacherName.setText(teacherNameText);
		courseTime.setText(courseTimeText);
	}

	void updateCommentCount(int size) {
		// The counter shows the raw length over the fixed cap; for example, 37 gives "37/200".
		totalSize.setText(size+"/200");
	}

	/**
	 * Unlike the submit check, the colour test uses the untrimmed length, matching
	 * CommentLengthCallback's rule. Exactly one option is drawn selected: the one whose id equals
	 * vid.
	 */
	private void updateTypeSelection(int vid) {
		//判断按钮是否可点
		if((commentEdit.getText().toString().length()>0&&evaluationType!=0)){
			actionbarRightButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
		}else{
			actionbarRightButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
		}

		//好评
		if(vid == R.id.good_layout){
			goodLayout.setBackgroundResource(R.drawable.public_orange_background_orange_border);
			goodImage.setImageResource(R.drawable.app_courseslist_evaluate_good_white_icon);
			goodText.setTextColor(getResources().getColor(R.color.white));
		}else{
			goodLayout.setBackgroundResource(R.drawable.public_white_background_gray_border);
			goodImage.setImageResource(R.drawable.app_courseslist_evaluate_good_gray_icon);
			goodText.setTextColor(getResources().getColor(R.color.color_black_text));
		}

		//中评
		if(vid == R.id.normal_layout){
			normalLayout.setBackgroundResource(R.drawable.public_orange_background_orange_border);
			normalImage.setImageResource(R.drawable.app_courseslist_evaluate_normal_white_icon);
			normalText.setTextColor(getResources().getColor(R.color.white));
		}else{
			normalLayout.setBackgroundResource(R.drawable.public_white_background_gray_border);
			normalImage.setImageResource(R.drawable.app_courseslist_evaluate_normal_gray_icon);
			normalText.setTextColor(getResources().getColor(R.color.color_black_text));
		}

		//差评
		if(vid == R.id.bad_layout){
			badLayout.setBackgroundResource(R.drawable.public_orange_background_orange_border);
			badImage.setImageResource(R.drawable.app_courseslist_evaluate_bad_white_icon);
			badText.setTextColor(getResources().getColor(R.color.white));
		}else{
			badLayout.setBackgroundResource(R.drawable.public_white_background_gray_border);
			badImage.setImageResource(R.drawable.app_courseslist_evaluate_bad_gray_icon);
			badText.setTextColor(getResources().getColor(R.color.color_black_text));
		}
	}
	
	private void submitEvaluation() {
		// A null course makes this a no-op with no progress dialog. Otherwise the dialog stays up
		// until showAlert or showError hides it. The rating code goes as the fourth argument, and
		// the trailing zeros are sent as they are.
		if (course != null) {
			showProgessDialog(R.string.common_note, R.string.common_loading);
			presenter.postEvaluate3(course.getCourseId(), course.getTeaId(), commentEdit.getText().toString().trim(), evaluationType, 0, 0, 0);
		}
	}


	/**
	 * 更新网络状态
	 */
	private boolean updateNetworkState() {
		// Returns true when offline: the placeholder replaces the content, any progress dialog is
		// closed, and tapping the placeholder retries through RetryClickListener. When online, the
		// retry listener is removed so the hidden placeholder ignores taps.
		if (!BaseApplication.getInstance().isNetworkAvailable()) {
			dataEmptyLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			hidenProgessDialog();
			((TextView) dataEmptyLayout.findViewById(R.id.data_empty_text)).setText(R.string.data_empty_txt_no_network);
			((ImageView) dataEmptyLayout.findViewById(R.id.data_empty_image)).setImageResource(R.drawable.data_empty_icon_no_network);
			dataEmptyLayout.setOnClickListener(new RetryClickListener(this));
			return true;
		} else {
			dataEmptyLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			dataEmptyLayout.setOnClickListener(null);
			return false;
		}
	}

	private void showEvaluateState(int exp) {
		// Maps the stored code to an icon, label and colour, using the same 1/2/3 codes as
		// evaluationType. Any other value leaves these views as the layout defines them.
		DebugUtils.printLogI("evaldev", exp+"tt");
		if (exp == 1) {
			evaluateImage.setImageResource(R.drawable.app_courseslist_evaluate_good_icon);
			evaluateText.setText(R.string.evaluate_state_good);
			evaluateText.setTextColor(getResources().getColor(R.color.app_theme_color));
		} else if (exp == 2) {
			evaluateImage.setImageResource(R.drawable.app_courseslist_evaluate_normal_icon);
			evaluateText.setText(R.string.evaluate_state_normal);
			evaluateText.setTextColor(getResources().getColor(R.color.courseslist_evaluate_normal_color));
		} else if (exp == 3) {
			evaluateImage.setImageResource(R.drawable.app_courseslist_evaluate_bad_icon);
			evaluateText.setText(R.string.evaluate_state_bad);
			evaluateText.setTextColor(getResources().getColor(R.color.courseslist_evaluate_bad_color));
		}
	}

	/**
	 * Package-private so RetryClickListener can call it. Nothing is requested when offline or when
	 * course is null, and the reply arrives in showStudentEvaluation.
	 */
	final void loadDetail() {
		if (!updateNetworkState()) {
			if (course != null) {
				presenter.loadEvaluateByStudent(course.getCourseId());
			}
		}
	}

	/**
	 * This screen shows only the student's side, so the combined result is ignored.
	 */
	@Override
	public void showBothEvaluations(EvaluateByStudent student, EvaluateByTeacher teacher) {
	}

	@Override
	public void showStudentEvaluation(EvaluateByStudent studentEvaluation) {
		// Fills the detail panel from the reply: the rating badge, the comment text as returned,
		// and the timestamp formatted through DateUtil.
		showEvaluateState(studentEvaluation.getExp());
		commentContent.setText(studentEvaluation.getEvaluate());
		commentTime.setText(DateUtil.getDateForHomework(studentEvaluation.getTs()));
	}

	@Override
	public void showAlert(String msg) {
		// Hides the progress dialog, toasts the message, sends the course-detail refresh broadcast
		// and then closes the screen.
		hidenProgessDialog();
		ToastUtils.showShortToast(getContext(), msg);
		BroadCastUtil.sendRereshMyCourseDetailBroadCast();
		getActivity().finish();
	}

	@Override
	public void showError(int code, String msg) {
		// The screen stays open with the entered comment, so the user can tap confirm again.
		hidenProgessDialog();
		ToastUtils.showShortToast(getContext(), msg);
	}
}
