/*
 * Shows the same rating and comment form as StudentEvaluationDialogFragment, but as a BaseFragment
 * page whose back navigation goes through getSplitFragment(). onCreateView creates the presenter,
 * finds the views, binds the Course1V1Bean from the "courseBean" argument and then sets listeners,
 * in that order so bindCourse and setListener find their views. A valid submit shows a progress
 * dialog and posts through EvaluationPresenterImpl. showAlert and showError both hide that
 * progress dialog, and only success navigates back and broadcasts a course detail refresh. Every
 * click, not just submit, is guarded against fast repeats.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

public class StudentEvaluationFragment extends BaseFragment
        implements TextWatcher, View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        BaseFragment.CommonInitMethod, EvaluationContract.EvaluationView {

    private View rootView;

    private LayoutInflater layoutInflater;

    private Course1V1Bean course;

    private View backButton;

    /**
     * Left package-private, like contentLengthView and selectedRating, so other classes in this
     * package can reach them.
     */
    TextView submitButton;

    private TextView courseNameView;
    private TextView courseTimeView;
    private TextView teacherNameView;
    private TextView subjectView;
    private CircleImageView teacherAvatarView;
    private EditText commentEdit;
    TextView contentLengthView;
    private RadioGroup ratingGroup;
    private RadioButton goodRadio;
    private RadioButton normalRadio;
    private RadioButton badRadio;

    /**
     * Holds -1 while no option is checked, then 1, 2 or 3 for rb1, rb2 or rb3; a value of -1
     * blocks submitComment.
     */
    int selectedRating = -1;
    private int selectionStart;
    private int selectionEnd;
    /**
     * One cap shared by LimiteTextWatcher, the trimming loop and the counter text.
     */
    private static final int maxContentLength = 200;
    private EvaluationPresenterImpl presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pad_fragment_student_evaluation, null);
        // The presenter comes first and listeners last; bindCourse in initData writes into the
        // views that initView has just found.
        initPresenter();
        initView(rootView);
        initData();
        setListener();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        backButton = view.findViewById(R.id.backView);
        submitButton = (TextView) view.findViewById(R.id.actionbar_right_textButton);
        submitButton.setVisibility(View.VISIBLE);
        // Submit uses the string resource R.string.sure and starts in the dark inactive color.
        submitButton.setText(R.string.sure);
        submitButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
        ImageView backArrow=(ImageView)view.findViewById(R.id.back_arrow);
        backArrow.setVisibility(View.GONE);
        TextView backTitle=(TextView)view.findViewById(R.id.back_title);
        backTitle.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText("评价");
        courseNameView = (TextView) view.findViewById(R.id.course_name);
        courseTimeView = (TextView) view.findViewById(R.id.course_time);
        teacherNameView = (TextView) view.findViewById(R.id.course_techer_name);
        subjectView = (TextView) view.findViewById(R.id.course_subject);
        teacherAvatarView = (CircleImageView) view.findViewById(R.id.userImg);
        commentEdit = (EditText) view.findViewById(R.id.comment_edit);
        ratingGroup = (RadioGroup) view.findViewById(R.id.rgComment);
        contentLengthView = (TextView) view.findViewById(R.id.tvContentLength);
        goodRadio = (RadioButton) view.findViewById(R.id.rb1);
        normalRadio = (RadioButton) view.findViewById(R.id.rb2);
        badRadio = (RadioButton) view.findViewById(R.id.rb3);

    }
    private void initPresenter() {
        presenter = new EvaluationPresenterImpl(this,getContext());
    }
    @Override
    public void initData() {
        // Expects a Course1V1Bean under "courseBean"; bindCourse reads that bean's fields
        // directly.
        Bundle bundle = getArguments();
        if(bundle!=null){
            course = bundle.getParcelable("courseBean");
        }
        bindCourse(course);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Length limiting and counter updates go through LimiteTextWatcher and its listener built
        // on this fragment.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit,maxContentLength,null, new StudentFragmentLengthListener(this)));
        ratingGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        // The guard covers both back and submit, so a quick second tap cannot trigger either one
        // twice.
        if(BtnClickUtils.isFastDoubleClick())
            return;
        if (v.getId() == R.id.backView) {
            // Leaves through the split fragment's back handling rather than dismissing itself.
            getSplitFragment().onBackPressed();
        } else if (v.getId() == R.id.actionbar_right_textButton) {
            submitComment();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb1) {
            selectedRating = 1;
        } else if (checkedId == R.id.rb2) {
            selectedRating = 2;
        } else if (checkedId == R.id.rb3) {
            selectedRating = 3;
        }
        updateRatingStyles(checkedId);
    }
    private void updateRatingStyles(int checkedId) {
        // Submit turns theme-colored only with non-empty text and a chosen rating, judged when the
        // rating changes.
        if (commentEdit.getText().toString().length() > 0&&selectedRating!=-1){
            submitButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
        }else{
            submitButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
        }
        // Only the checked option gets colored text and its colored icon; the other two go black
        // and gray.
        if (checkedId == R.id.rb1) {
            goodRadio.setTextColor(getResources().getColor(R.color.app_theme_color));
            goodRadio.setButtonDrawable(R.drawable.public_evalute_good_icon);
        } else {
            goodRadio.setTextColor(getResources().getColor(R.color.color_black_text));
            goodRadio.setButtonDrawable(R.drawable.public_evaluate_good_gray_icon);
        }
        if (checkedId == R.id.rb2) {
            normalRadio.setTextColor(getResources().getColor(R.color.courseslist_evaluate_normal_color));
            normalRadio.setButtonDrawable(R.drawable.public_evalute_normal_icon);
        } else {
            normalRadio.setTextColor(getResources().getColor(R.color.color_black_text));
            normalRadio.setButtonDrawable(R.drawable.public_evaluate_normal_gray_icon);
        }
        if (checkedId == R.id.rb3) {
            badRadio.setTextColor(getResources().getColor(R.color.courseslist_evaluate_bad_color));
            badRadio.setButtonDrawable(R.drawable.public_evalute_bad_icon);
        } else {
            badRadio.setTextColor(getResources().getColor(R.color.color_black_text));
            badRadio.setButtonDrawable(R.drawable.public_evaluate_bad_gray_icon);
        }
    }
    private void submitComment() {
        // Trimmed, so text of only spaces is refused. The checks run in order: rating, then
        // content, then the sensitive-word check on the inherited context.
        String content = commentEdit.getText().toString().trim();
        if (selectedRating == -1){
            ToastUtils.showShortToast(context, getResources().getString(R.string.comment_need_evaluate));
        }
        else if (content.length() <= 0)
            ToastUtils.showShortToast(context, getResources().getString(R.string.comment_need_content));
        else if (!StringUtils.isContainSensitive(context,content)) {
            // Two progress dialogs are requested in a row before the post; showAlert and showError
            // are the only shown places that hide the progress dialog.
            showProgessDialog(R.string.processing, R.string.processing);
            showProgessDialog(R.string.common_note, R.string.common_loading);
            presenter.postEvaluate3(course.getCourseId(), course.getTeaId(), content, selectedRating, 0, 0, 0);
        }
    }
    public void bindCourse(Course1V1Bean course){
        this.course=course;
        // Each field is set only when present; missing values keep the layout's default text.
        if (course.getTitle() != null) {
            courseNameView.setText(course.getTitle());
        }
        // A start time of 0 or less shows no time; otherwise DateUtil formats the start and end
        // pair.
        if(course.getStartTime()>0){
            String courseTime= DateUtil.ConvertTimeForCourse(course.getStartTime(), course.getEndTime());
            courseTimeView.setText(courseTime);
        }
        if (course.getTeaName() != null) {
            teacherNameView.setText(course.getTeaName());
        }
        if (course.getSubjectName() != null) {
            subjectView.setText(course.getSubjectName());
        }
        // The avatar is loaded only for a non-null, non-empty path, which ImageUtil.getImageUrl
        // turns into a URL.
        if (course.getTeaHeadImg() != null && !course.getTeaHeadImg().equals("")) {
            ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(course.getTeaHeadImg(), 1), teacherAvatarView);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deletes the character before the cursor until the text fits within 200. For example,
        // with the cursor at 201 in a 201-character text, one delete(200, 201) leaves 200
        // characters. The watcher detaches itself during the loop so that its own edits do not
        // call it again.
        selectionStart = commentEdit.getSelectionStart();
        selectionEnd = commentEdit.getSelectionEnd();
        commentEdit.removeTextChangedListener(this);
        while (s.toString().length() > maxContentLength) {
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }
        commentEdit.setSelection(selectionStart);
        commentEdit.addTextChangedListener(this);
        updateContentLengthText();
    }

    /**
     * 更新评论内容长度显示
     */
    private void updateContentLengthText() {
        // Shows used characters over the limit, e.g. "0/200" when empty or "15/200" for 15
        // characters.
        if ("".equals(commentEdit.getText().toString()))
            contentLengthView.setText("0/" + maxContentLength);
        else
            contentLengthView.setText(getContentLength() + "/" + maxContentLength);
    }

    /**
     * 获取评论内容长度
     */
    private long getContentLength() {
        // Counts the chars of the untrimmed text, so spaces count toward the shown total.
        return commentEdit.getText().toString().length();
    }


    @Override
    public void showAlert(String alert) {
        ToastUtils.showShortToast(getContext(), alert);
        // Hides the progress dialog before navigating back, then broadcasts so the course detail
        // screen reloads the new evaluation.
        hidenProgessDialog();
        getSplitFragment().onBackPressed();
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
    }



    @Override
    public void showError(int errno, String error) {
        // The progress dialog is hidden and the page stays, so the user can correct the input and
        // submit again.
        hidenProgessDialog();
        ToastUtils.showShortToast(getContext(), error);
    }

    /**
     * Required by EvaluationView; this page only submits, so these stay empty.
     */
    @Override
    public void showBothEvaluations(EvaluateByStudent evaluateByStudent, EvaluateByTeacher evaluateByTeacher) {
    }

    @Override
    public void showStudentEvaluation(EvaluateByStudent evaluateByStudent) {
    }
}
