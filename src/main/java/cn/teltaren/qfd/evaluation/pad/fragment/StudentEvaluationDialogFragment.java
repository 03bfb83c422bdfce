/*
 * Shows a non-cancelable dialog in which a student rates a one-to-one course as good, normal or
 * bad and writes a comment of at most 200 characters. onCreateView builds the presenter, finds the
 * views, binds the Course1V1Bean passed under the "courseBean" argument, and only then attaches
 * listeners, because bindCourse and setListener both need the views already found. Checking a
 * radio button sets selectedRating and restyles the three options and the submit text. The submit
 * click checks the rating and the trimmed text and hands them to EvaluationPresenterImpl. The
 * presenter answers through showAlert, which closes the dialog and broadcasts a course detail
 * refresh, or through showError, which only shows a toast.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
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
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

/**
 * Acts as its own click, rating and text listener and as the view the presenter reports back to,
 * so every callback works on the same fields.
 */
public class StudentEvaluationDialogFragment
        extends DialogFragment
        implements TextWatcher,
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        BaseFragment.CommonInitMethod,
        EvaluationContract.EvaluationView {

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
     * Holds -1 until a radio button is checked, then 1, 2 or 3 for rb1, rb2 or rb3; submitComment
     * refuses to post while it is -1 and otherwise sends it unchanged as the rating.
     */
    int selectedRating = -1;
    /**
     * Holds the cursor bounds captured in afterTextChanged; they are walked back by one for each
     * character trimmed.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * One cap shared by the LimiteTextWatcher, the trimming loop in afterTextChanged and the
     * "n/200" counter.
     */
    private static final int maxContentLength = 200;
    private EvaluationPresenterImpl presenter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.pad_dialogfragment_student_evaluation, null);
        // The order matters: the presenter must exist before any callback, initView must find the
        // views that initData fills through bindCourse, and setListener comes last because it
        // wires those views.
        initPresenter();
        initView(rootView);
        initData();
        setListener();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made non-cancelable before super.onCreate, so the back key and taps outside do not
        // dismiss it; only the back view or a successful submit closes it.
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initView(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        backButton = view.findViewById(R.id.backView);
        submitButton = (TextView) view.findViewById(R.id.actionbar_right_textButton);
        // The action bar's right text button is reused as submit and starts in the dark inactive
        // color until a rating and some text exist.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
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
        // Length limiting and counter updates go through LimiteTextWatcher, which gets a listener
        // built on this fragment, and not through this class's own TextWatcher methods.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit,maxContentLength,null, new StudentDialogLengthListener(this)));
        ratingGroup.setOnCheckedChangeListener(this);
        // These containers take clicks only so that onClick runs and hides the keyboard when the
        // user taps outside the comment box.
        rootView.findViewById(R.id.linear_evaluation).setOnClickListener(this);
        rootView.findViewById(R.id.llAddComment).setOnClickListener(this);
        rootView.findViewById(R.id.courses).setOnClickListener(this);
        rootView.findViewById(R.id.layout_actionbar).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backView) {
            dismiss();
        } else if (v.getId() == R.id.actionbar_right_textButton) {
            // Only submit is guarded against fast repeat clicks, so a quick second tap cannot post
            // the same evaluation twice.
            if (BtnClickUtils.isFastDoubleClick())
                return;
            submitComment();
        }
        // Runs after every click, including clicks on the plain containers registered in
        // setListener.
        KeyboardUtil.closeKeyboard(getActivity(), commentEdit.getWindowToken());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        KeyboardUtil.closeKeyboard(getActivity(), commentEdit.getWindowToken());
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
        // Submit turns theme-colored only when the comment is non-empty and a rating exists; the
        // check uses the text as it stands when the rating changes.
        if (commentEdit.getText().toString().length() > 0&&selectedRating!=-1){
            submitButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
        }else{
            submitButton.setTextColor(getResources().getColor(R.color.color_blacker_text));
        }
        // Exactly one option is highlighted: the checked id gets its colored text and icon, and
        // the other two get black text and gray icons.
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
        // The text is trimmed, so a comment of only spaces counts as empty. Checks run in order:
        // rating, then content, then sensitive words. For example, rating 2 with the text "  ok "
        // posts "ok" with rating 2 if no sensitive word is found.
        String content = commentEdit.getText().toString().trim();
        if (selectedRating == -1){
            ToastUtils.showShortToast(getContext(), getResources().getString(R.string.comment_need_evaluate));
        }
        else if (content.length() <= 0)
            ToastUtils.showShortToast(getContext(), getResources().getString(R.string.comment_need_content));
        else if (!StringUtils.isContainSensitive(getContext(),content)) {
            // The result comes back asynchronously through showAlert or showError.
            presenter.postEvaluate3(course.getCourseId(), course.getTeaId(), content, selectedRating, 0, 0, 0);
        }
    }
    public void bindCourse(Course1V1Bean course){
        this.course=course;
        // Each field is written only when it is present, so a missing value leaves the layout's
        // default text.
        if (course.getTitle() != null) {
            courseNameView.setText(course.getTitle());
        }
        // A start time of 0 or less shows no time; otherwise DateUtil formats the start and end
        // pair into one string.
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
        // Trims text past maxContentLength by deleting the character before the cursor until the
        // text fits. With the cursor at 203 in a 203-character text, delete(202, 203) runs three
        // times, leaving 200 characters and the cursor at 200. The watcher removes itself first so
        // that its own deletions do not re-enter this method.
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
        // Shows used characters over the limit; for example, 37 characters gives "37/200". Spaces
        // count because the text is not trimmed here.
        if ("".equals(commentEdit.getText().toString()))
            contentLengthView.setText("0/" + maxContentLength);
        else
            contentLengthView.setText(getContentLength() + "/" + maxContentLength);
    }

    /**
     * 获取评论内容长度
     */
    private long getContentLength() {
        // Counts the UTF-16 chars of the raw text, the same unit the 200 cap is measured in.
        return commentEdit.getText().toString().length();
    }


    @Override
    public void showAlert(String alert) {
        // Success path: toast the server message, close the dialog, then broadcast so the course
        // detail screen reloads the new evaluation. The answer may come after the state was saved
        // or the dialog was gone, so the dismiss allows state loss and needs the activity.
        ToastUtils.showShortToast(getContext(), alert);
        if (getActivity() != null) {
            dismissAllowingStateLoss();
        }
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
    }



    @Override
    public void showError(int errno, String error) {
        // Only shows a toast; the dialog stays open with its text and rating intact, so the user
        // can submit again.
        ToastUtils.showShortToast(getContext(), error);
    }

    /**
     * Required by EvaluationView; this screen only submits, so it displays nothing here.
     */
    @Override
    public void showBothEvaluations(EvaluateByStudent evaluateByStudent, EvaluateByTeacher evaluateByTeacher) {
    }
    @Override
    public void showStudentEvaluation(EvaluateByStudent evaluateByStudent) {
    }


}
