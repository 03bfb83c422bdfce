/*
 * Dialog in which a teacher gives a student three star scores and a comment for a one-to-one
 * course, or, when the "isDetail" argument is true, views both saved evaluations read-only.
 * onCreateView reads the arguments, loads the star label arrays, builds the presenter, binds views
 * (which also picks the mode's rating bars), binds listeners and fills the course header, in that
 * order; detail mode then asks the presenter for the saved evaluations. The three score fields and
 * the comment length decide whether the commit button gets the enabled colour, both here and in
 * TeacherFragmentLengthListener. The presenter answers through the EvaluationView callbacks:
 * showBothEvaluations fills the detail view, showAlert follows a submit and showError toasts the
 * message.
 */
package cn.teltaren.qfd.evaluation.pad.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByStudent;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.EvaluateByTeacher;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DimensionUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.evaluation.R;
import cn.teltaren.qfd.evaluation.contract.EvaluationContract.EvaluationView;
import cn.teltaren.qfd.evaluation.presenter.EvaluationPresenterImpl;

/**
 * 教师评价学生
 */
public class TeacherEvaluationFragment extends DialogFragment implements View.OnClickListener,
        RatingBar.OnRatingBarChangeListener, EvaluationView {

    //View OBJ
    private ScrollView commentScroll;
    private CircleImageView avatar;
    private EditText commentEdit;
    /**
     * These start as the detail bars from the layout; applyDisplayMode may repoint them to the
     * editable rb_perform, rb_situation and rb_ability bars, so code after bindViews must use
     * these fields and not look the bars up again.
     */
    private RatingBar performRating,situationRating,abilityRating;
    private View rootView, commitOneView, commitTwoView, commitThreeView, logoOneView;
    private TextView studentName, courseTitle, courseDate, cancelButton;
    private TextView performChoose, situationChoose, abilityChoose, noFromStudentComment, evaluateState;
    private TextView toStudentLabel, fromStudentLabel, toStudentDate, fromStudentDate,toStudentComment,fromStudentComment;
    private RelativeLayout fromStudentLayout, commitEvaluationLayout;


    //Data OBJ
    private Course1V1Bean courseBean;
    private EvaluationPresenterImpl presenter;
    /**
     * Star scores chosen or loaded for the three bars; 0 means none, and a score n picks its label
     * at index n - 1. They are package-visible so TeacherFragmentLengthListener can read them.
     */
    int classroomScore,knowledgeScore,comboScore;
    /**
     * Copied from the "isDetail" argument; true selects the read-only layout with both
     * evaluations, false the editable form.
     */
    private boolean isMissingResponse = false;

    private String[] performTexts,situationTexts,abilityTexts;
    /**
     * Package-visible because TeacherFragmentLengthListener recolours this button and writes the
     * "n/500" counter into leaveText.
     */
    TextView commitButton;
    TextView leaveText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.pad_fragment_teacher_evaluation, null);
        // Must run first: applyDisplayMode inside bindViews reads isMissingResponse, and
        // fillCourseInfo and loadCourseDetail read courseBean.
        readArguments();
        loadStarTexts();
        createPresenter();
        bindViews();
        // Listeners are attached after bindViews so they land on the bars applyDisplayMode picked,
        // not on the ones first found.
        bindListeners();
        fillCourseInfo();
        if (isMissingResponse) {
            // Only detail mode fetches saved data, and it reads courseBean's course id, so
            // courseBean must be set when isDetail is true.
            loadCourseDetail();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // Transparent window background and a fixed 700 x 680 dp size converted to pixels, applied
        // before super.onStart shows the dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        getDialog().getWindow().setLayout(DimensionUtil.dip2px(700), DimensionUtil.dip2px(680));
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps do not close it; in this class only the cancel button and
        // showAlert dismiss the dialog.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    private void bindViews() {
        fromStudentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_comment_from_student);

        courseTitle = (TextView) rootView.findViewById(R.id.tv_course_title);
        courseDate = (TextView) rootView.findViewById(R.id.tv_course_date);
        avatar = (CircleImageView) rootView.findViewById(R.id.iv_avatar);
        studentName = (TextView) rootView.findViewById(R.id.tv_name);
        performRating = (RatingBar) rootView.findViewById(R.id.rb_perform_detail);
        situationRating = (RatingBar) rootView.findViewById(R.id.rb_situation_detail);
        abilityRating = (RatingBar) rootView.findViewById(R.id.rb_ability_detail);
        performChoose = (TextView) rootView.findViewById(R.id.tv_perform_choose);
        situationChoose = (TextView) rootView.findViewById(R.id.tv_situation_choose);
        abilityChoose = (TextView) rootView.findViewById(R.id.tv_ability_choose);

        commentEdit = (EditText) rootView.findViewById(R.id.edit_comment);
        commentScroll = (ScrollView) rootView.findViewById(R.id.scroll_comment);

        commitButton = (TextView) rootView.findViewById(R.id.tv_commit);
        // Starts in the muted colour until the comment and all three scores pass the checks.
        commitButton.setTextColor(getResources().getColor(R.color.teachering_sider_text_color));
        cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        noFromStudentComment = (TextView) rootView.findViewById(R.id.tv_from_student_comment_no);
        evaluateState = (TextView) rootView.findViewById(R.id.tv_evaluate);
        logoOneView = rootView.findViewById(R.id.view_logo_one);
        toStudentLabel = (TextView) rootView.findViewById(R.id.tv_to_student);
        fromStudentLabel = (TextView) rootView.findViewById(R.id.tv_from_student);
        toStudentDate = (TextView) rootView.findViewById(R.id.tv_to_student_date);
        fromStudentDate = (TextView) rootView.findViewById(R.id.tv_from_student_date);
        toStudentComment = (TextView) rootView.findViewById(R.id.tv_to_student_comment);
        fromStudentComment = (TextView) rootView.findViewById(R.id.tv_from_student_comment);

        commitOneView = rootView.findViewById(R.id.view_commit_evaluation_one);
        commitTwoView = rootView.findViewById(R.id.view_commit_evaluation_two);
        commitThreeView = rootView.findViewById(R.id.view_commit_evaluation_three);

        commitEvaluationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_commit_evaluation);
        leaveText = (TextView) rootView.findViewById(R.id.tv_leave);
        applyDisplayMode();
    }

    /**
     * Switches the layout on isMissingResponse: detail mode keeps the rb_*_detail bars as
     * read-only indicators and shows both comment areas, while edit mode hides them, repoints the
     * rating fields to the editable bars and shows the commit controls. showBothEvaluations runs
     * it a second time.
     */
    private void applyDisplayMode() {
        if (isMissingResponse) {
            if(performRating!=null) {
                performRating.setVisibility(View.INVISIBLE);
                situationRating.setVisibility(View.INVISIBLE);
                abilityRating.setVisibility(View.INVISIBLE);
                // Hides whatever bars the fields point at, then repoints to and shows the detail
                // bars, which undoes an earlier switch to the editable ones.
                performRating = (RatingBar) rootView.findViewById(R.id.rb_perform_detail);
                situationRating = (RatingBar) rootView.findViewById(R.id.rb_situation_detail);
                abilityRating = (RatingBar) rootView.findViewById(R.id.rb_ability_detail);
                performRating.setVisibility(View.VISIBLE);
                situationRating.setVisibility(View.VISIBLE);
                abilityRating.setVisibility(View.VISIBLE);
            }
            commitButton.setVisibility(View.GONE);
            commitOneView.setVisibility(View.GONE);
            commitTwoView.setVisibility(View.GONE);
            commitThreeView.setVisibility(View.GONE);
            logoOneView.setVisibility(View.VISIBLE);
            toStudentLabel.setVisibility(View.VISIBLE);
            toStudentComment.setVisibility(View.VISIBLE);
            fromStudentLayout.setVisibility(View.VISIBLE);
            commitEvaluationLayout.setVisibility(View.GONE);
            // Indicator bars ignore touches, so the loaded scores cannot be changed in detail
            // mode.
            abilityRating.setIsIndicator(true);
            performRating.setIsIndicator(true);
            situationRating.setIsIndicator(true);
            toStudentDate.setVisibility(View.VISIBLE);
        } else {
            performRating.setVisibility(View.INVISIBLE);
            situationRating.setVisibility(View.INVISIBLE);
            abilityRating.setVisibility(View.INVISIBLE);
            // From here on the fields hold the editable bars, and the rb_*_detail bars stay
            // invisible.
            performRating = (RatingBar) rootView.findViewById(R.id.rb_perform);
            situationRating = (RatingBar) rootView.findViewById(R.id.rb_situation);
            abilityRating = (RatingBar) rootView.findViewById(R.id.rb_ability);
            performRating.setVisibility(View.VISIBLE);
            situationRating.setVisibility(View.VISIBLE);
            abilityRating.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.VISIBLE);
            commitOneView.setVisibility(View.VISIBLE);
            commitTwoView.setVisibility(View.VISIBLE);
            commitThreeView.setVisibility(View.VISIBLE);
            logoOneView.setVisibility(View.GONE);
            toStudentLabel.setVisibility(View.GONE);
            toStudentComment.setVisibility(View.GONE);
            fromStudentLayout.setVisibility(View.GONE);
            commitEvaluationLayout.setVisibility(View.VISIBLE);
            abilityRating.setIsIndicator(false);
            performRating.setIsIndicator(false);
            situationRating.setIsIndicator(false);
            toStudentDate.setVisibility(View.GONE);
        }
    }

    /**
     * Each array gives the label for a star count at index count - 1; for example 3 stars shows
     * element 2.
     */
    private void loadStarTexts() {
        performTexts = getResources().getStringArray(R.array.star_perform);
        situationTexts = getResources().getStringArray(R.array.star_situation);
        abilityTexts = getResources().getStringArray(R.array.star_ability);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        performRating.setOnRatingBarChangeListener(this);
        situationRating.setOnRatingBarChangeListener(this);
        abilityRating.setOnRatingBarChangeListener(this);
        commitButton.setOnClickListener(this);
        // Passes 500 to the watcher, matching the "/500" counter that
        // TeacherFragmentLengthListener writes into leaveText.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit, 500, null, new TeacherFragmentLengthListener(this)));

        // These containers share this click handler, but no branch in onClick matches their ids,
        // so a tap on them only closes the keyboard.
        rootView.findViewById(R.id.linear_evaluation).setOnClickListener(this);
        rootView.findViewById(R.id.rl_comment_to_student).setOnClickListener(this);
        rootView.findViewById(R.id.rl_title).setOnClickListener(this);
        rootView.findViewById(R.id.view_commit_evaluation_one).setOnClickListener(this);
        rootView.findViewById(R.id.rl_one).setOnClickListener(this);
        rootView.findViewById(R.id.view_commit_evaluation_three).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            this.getDialog().dismiss();
        }else if(view.getId() == R.id.tv_commit){
            if(BtnClickUtils.isFastDoubleClick()){//防止重复点击
                return;
            }
            // The trimmed comment needs at least 16 characters, the same bound as the length > 15
            // colour checks; with 15 characters the toast shows and nothing is posted.
            if(commentEdit.getText().toString().trim().length()<16){
                ToastUtils.showShortToast(getContext(),"评语字数少于15");
                return;
            }
            // Any score still 0 blocks the submit; otherwise the presenter posts the course id,
            // student id, trimmed comment, the constant 0 and the three scores.
            if(classroomScore==0||knowledgeScore==0||comboScore==0){
                ToastUtils.showShortToast(getContext(),"未完成所有必填的选项");
            }else{
                presenter.postEvaluate3(courseBean.getCourseId(), courseBean.getStuId(),
                        commentEdit.getText().toString().trim(), 0,classroomScore,knowledgeScore,comboScore);
            }
        }

        // Runs for cancel, for the missing-score case and for every other click; only the
        // fast-double-click and short-comment returns skip it.
        KeyboardUtil.closeKeyboard(getActivity(), commentEdit.getWindowToken());
    }


    /**
     * With no arguments courseBean stays null and the form opens in edit mode.
     */
    private void readArguments() {
        Bundle extras = getArguments();
        if (extras != null) {
            courseBean = (Course1V1Bean) extras.getParcelable("courseBean");
            isMissingResponse = extras.getBoolean("isDetail");
        }
    }

    private void createPresenter() {
        presenter = new EvaluationPresenterImpl(this, getContext());
    }

    private void loadCourseDetail() {
        presenter.loadEvaluateByTeacher(courseBean.getCourseId());
    }


    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // Only the editable bars' ids match, so a change on a rb_*_detail bar skips the score and
        // label updates and goes straight to the colour check.
        if (ratingBar.getId() == R.id.rb_perform) {
            // A cleared bar resets its score and label, then returns before the colour check runs.
            if(rating==0){
                classroomScore = 0;
                performChoose.setText(R.string.choose_rating);
                return;
            }
            // For example, rating 4 shows performTexts[3] and sets classroomScore to 4.
            performChoose.setText(performTexts[(int) rating - 1]);
            classroomScore = (int)rating;
        } else if (ratingBar.getId() == R.id.rb_situation) {
            if(rating==0){
                knowledgeScore = 0;
                situationChoose.setText(R.string.choose_rating);
                return;
            }
            situationChoose.setText(situationTexts[(int) rating - 1]);
            knowledgeScore = (int)rating;
        } else if (ratingBar.getId() == R.id.rb_ability) {
            if(rating==0){
                comboScore = 0;
                abilityChoose.setText(R.string.choose_rating);
                return;
            }
            abilityChoose.setText(abilityTexts[(int) rating - 1]);
            comboScore = (int)rating;
        }
        //字数大于15,三种课堂表现评分都选择了
        if(commentEdit.getText().toString().trim().length()>15
                &&classroomScore!=0
                &&knowledgeScore!=0
                &&comboScore!=0){
            commitButton.setTextColor(getResources().getColor(R.color.color_app_theme_btn_text));
        }else{
            commitButton.setTextColor(getResources().getColor(R.color.teachering_sider_text_color));
        }
    }

    private void fillCourseInfo() {
        // The empty defaults leave the header blank when no courseBean was passed.
        String title = "",stuImg="",stuName="",date="";
        if(courseBean!=null){
            title = courseBean.getTitle();
            stuImg = courseBean.getStuHeadImg();
            stuName =courseBean.getStuName();
            date = DateUtil.ConvertTimeForCourse(courseBean.getStartTime(), courseBean.getEndTime());
        }
        courseTitle.setText(title);
        ImageLoaderTools.displayImage(ImageUtil.getImageUrl(stuImg, 1), avatar, R.drawable.default_head);
        studentName.setText(stuName);
        courseDate.setText(date);
    }

    /**
     * Pushes the stored scores onto the current bars; labels are set only when all three are
     * non-zero, because a 0 would index -1 in the label arrays.
     */
    private void restoreRatings() {
        performRating.setRating(classroomScore);
        situationRating.setRating(knowledgeScore);
        abilityRating.setRating(comboScore);
        if(classroomScore!=0&&knowledgeScore!=0&&comboScore!=0) {
            performChoose.setText(performTexts[classroomScore - 1]);
            situationChoose.setText(situationTexts[knowledgeScore - 1]);
            abilityChoose.setText(abilityTexts[comboScore - 1]);
        }
    }

    /**
     * Maps the student's exp value to a text and left icon: 1 good, 2 normal, 3 bad; any other
     * value leaves evaluateState as it was.
     */
    private void showEvaluateState(int star){
        switch (star){
            case 1:
                evaluateState.setText(R.string.evaluate_state_good);
                evaluateState.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.app_courseslist_evaluate_good_icon),null,null,null);
                break;
            case 2:
                evaluateState.setText(R.string.evaluate_state_normal);
                evaluateState.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.app_courseslist_evaluate_normal_icon),null,null,null);
                break;
            case 3:
                evaluateState.setText(R.string.evaluate_state_bad);
                evaluateState.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.app_courseslist_evaluate_bad_icon),null,null,null);
                break;
        }
    }

    @Override
    public void showBothEvaluations(EvaluateByStudent byStudent, EvaluateByTeacher byTeacher) {
        // Applies the detail layout again before filling it; in this class the request is made
        // only when isMissingResponse is true.
        applyDisplayMode();
        toStudentComment.setText(byTeacher.getEvaluate());
        // The scores go into the shared fields first so that restoreRatings can set the bars and
        // labels from them.
        classroomScore = byTeacher.getClassroomExp();
        knowledgeScore = byTeacher.getKnowledgeExp();
        comboScore = byTeacher.getComboExp();
        restoreRatings();
        toStudentDate.setText(DateUtil.getDateForHomework(byTeacher.getTs()));
        // With no student comment, only the placeholder text is shown, and the comment, state and
        // date views are hidden.
        if (byStudent.getEvaluate() == null) {
            noFromStudentComment.setVisibility(View.VISIBLE);
            fromStudentComment.setVisibility(View.GONE);
            evaluateState.setVisibility(View.GONE);
            fromStudentDate.setVisibility(View.GONE);
        } else {
            // Comment, state and date are not made visible here, so they keep the visibility the
            // layout gives them.
            noFromStudentComment.setVisibility(View.GONE);
            fromStudentComment.setText(byStudent.getEvaluate());
            showEvaluateState(byStudent.getExp());
            fromStudentDate.setText(DateUtil.getDateForHomework(byStudent.getTs()));
        }
    }

    @Override
    public void showStudentEvaluation(EvaluateByStudent byStudent) {
    }

    @Override
    public void showAlert(String info) {
        // Called after a successful submit. The toast and dismiss are skipped if the fragment is
        // already detached, but the refresh broadcast still runs. The answer may come after the
        // state was saved, so the dismiss allows state loss.
        isMissingResponse = true;
        BroadCastUtil.sendRereshMyCourseDetailBroadCast();
        if(getActivity()!=null){
            ToastUtils.showShortToast(getActivity(), getActivity().getString(R.string.submit_success));
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showError(int errorCode, String info) {
        // Shows the presenter's message as given; errorCode is not used.
        ToastUtils.showShortToast(getContext(),info);
    }

}
