/*
 * Dialog that rates a lesson as good, normal or bad with a comment of up to 200 characters, or,
 * when the parent lesson's step status is 401, shows the comment already saved. The caller must
 * set the schedule and parent fragment before the view is built. onCreateView binds the views,
 * loads the saved comment in viewing mode, then fills in course title, time, teacher, subject and
 * avatar from the schedule. A rating click stores code 1 good, 2 normal or 3 bad; submitComment
 * validates and sends through CourseApiImpl, and onDestroy deselects the parent's evaluate button.
 */
package cn.teltaren.qfd.teaching.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CommentBean;
import cn.teltaren.android.qtapplib.bean.schedule.OTMScheduleDto;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.CustomeProgressDialog;
import cn.teltaren.qfd.teaching.R;

public class TeachingCommentFragment extends DialogFragment implements View.OnClickListener {
    private TextView cancelView;
    private TextView title;
    private TextView commitButton;
    private TextView courseNameView;
    private TextView courseTimeView;
    private TextView teacherNameView;
    private TextView courseSubjectView;
    private TextView badButton;
    private TextView normalButton;
    private TextView goodButton;
    TextView evaluateSizeView;
    private EditText commentEdit;
    private CircleImageView userImage;
    private RelativeLayout coursesLayout;
    private LinearLayout addCommentLayout;
    private LinearLayout checkCommentLayout;
    private TextView commentContentView;
    private TextView goodRatingView;
    private TextView normalRatingView;
    private TextView badRatingView;

    private View view;
    private OTMScheduleDto schedule;
    private Context appContext;
    private CustomeProgressDialog progressDialog;
    /**
     * Stays -1 until a rating button is clicked; submitComment refuses to send while it is -1.
     */
    private int selectedRating = -1;
    /**
     * Passed to both API callbacks, and cast to TeachingOlineFragment when choosing between
     * writing and viewing mode.
     */
    BaseFragment parentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for the toasts and the sensitive-word check in submitComment.
        appContext = getActivity().getApplicationContext();
        //透明背景
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        view = View.inflate(getActivity(), R.layout.teaching_course_student_comment, null);
        // Order matters: the views are looked up before showSchedule writes into them, and
        // loadCommentList and showSchedule both read schedule, so setSchedule must have been
        // called or showSchedule throws on null.
        initViews();
        checkCommentStatus();
        showSchedule(schedule);
        return view;
    }

    /***
     * 实现方法顺序：onCreate >> onCreateView  >> onActivityCreated >> onStart >> onResume
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; it closes through the cancel
        // view or an explicit dismiss.
        setCancelable(false);
        // STYLE_NO_TITLE with theme 0 keeps the default theme and drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        logMessage("onCancel() is called");
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        logMessage("onDismiss() is called");
        super.onDismiss(dialog);
    }

    private void logMessage(String message) {
        DebugUtils.d("PaymentDialogFragment", message);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle) {// 关闭评价
            getDialog().dismiss();

        } else if (id == R.id.comment_commit) {// 提交评论
            submitComment();

        } else if (id == R.id.courses) {// 课程

        } else if (id == R.id.bad_text) {// 差评
            // Each rating button deselects the other two, so at most one appears selected and
            // selectedRating matches it.
            selectedRating = 3;
            badButton.setSelected(true);
            normalButton.setSelected(false);
            goodButton.setSelected(false);

        } else if (id == R.id.normal_text) {// 中评
            selectedRating = 2;
            badButton.setSelected(false);
            normalButton.setSelected(true);
            goodButton.setSelected(false);

        } else if (id == R.id.good_text) {// 好评
            selectedRating = 1;
            badButton.setSelected(false);
            normalButton.setSelected(false);
            goodButton.setSelected(true);

        }

    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        coursesLayout.setOnClickListener(this);
        badButton.setOnClickListener(this);
        normalButton.setOnClickListener(this);
        goodButton.setOnClickListener(this);
        // The watcher caps the text at 200 and shows the count; for example, 57 typed characters
        // read 57/200.
        commentEdit.addTextChangedListener(new LimiteTextWatcher(commentEdit, 200, null, new LimiteTextWatcher.TextWatcherInterface() {
            @Override
            public void countChanged(int count) {
                evaluateSizeView.setText(count + "/200");
            }
        }));
    }

    private void initViews() {
        if (view != null) {

            cancelView = (TextView) view.findViewById(R.id.cancle);
            title = (TextView) view.findViewById(R.id.title);
            commitButton = (TextView) view.findViewById(R.id.comment_commit);
            courseNameView = (TextView) view.findViewById(R.id.course_name);
            courseTimeView = (TextView) view.findViewById(R.id.course_time);
            courseSubjectView = (TextView) view.findViewById(R.id.course_subject);
            teacherNameView = (TextView) view.findViewById(R.id.course_techer_name);
            badButton = (TextView) view.findViewById(R.id.bad_text);
            normalButton = (TextView) view.findViewById(R.id.normal_text);
            goodButton = (TextView) view.findViewById(R.id.good_text);
            evaluateSizeView = (TextView) view.findViewById(R.id.evaluate_size);
            coursesLayout = (RelativeLayout) view.findViewById(R.id.courses);
            commentEdit = (EditText) view.findViewById(R.id.comment_edit);
            userImage = (CircleImageView) view.findViewById(R.id.userImg);
            commentContentView = (TextView) view.findViewById(R.id.tvCommentContent);
            goodRatingView = (TextView) view.findViewById(R.id.tvGood);
            normalRatingView = (TextView) view.findViewById(R.id.tvNormal);
            badRatingView = (TextView) view.findViewById(R.id.tvBad);
            addCommentLayout = (LinearLayout) view.findViewById(R.id.llAddComment);
            checkCommentLayout = (LinearLayout) view.findViewById(R.id.llCheckComment);

            // Step status 401 switches to viewing mode: the commit button and editor are hidden,
            // the saved-comment area is shown, and the cancel view is relabelled 关闭.
            try{
                if (((TeachingOlineFragment)parentFragment).getOlineBean().getStepStatus() == 401) {
                    commitButton.setVisibility(View.GONE);
                    addCommentLayout.setVisibility(View.GONE);
                    checkCommentLayout.setVisibility(View.VISIBLE);
                    cancelView.setText("关闭");
                } else {
                    checkCommentLayout.setVisibility(View.GONE);
                    addCommentLayout.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                // A parent that is null or not a TeachingOlineFragment, or a null bean, ends up
                // here. Neither branch runs, so the layouts keep their XML visibility, and the
                // listeners are still bound.
                DebugUtils.d("hxd", e.toString());
            }

            bindListeners();
        }
    }

    private void checkCommentStatus() {
        try{
            // Uses the same test as initViews: only viewing mode fetches the saved comment, and
            // any failure is logged and skipped.
            if (((TeachingOlineFragment)parentFragment).getOlineBean().getStepStatus() == 401) {
                loadCommentList();
            }
        } catch (Exception e){
            DebugUtils.d("hxd", e.toString());
        }
    }

    /**
     * Each field is written only when present, so a null title or a start time of 0 or less leaves
     * that view's text unchanged; the avatar also needs a non-empty path.
     */
    public void showSchedule(OTMScheduleDto schedule) {
        this.schedule = schedule;

        if (schedule.getTitle() != null) {
            courseNameView.setText(schedule.getTitle());
        }
        if (schedule.getStartTime() > 0) {
            String times = DateUtil.ConvertTimeForCourse(schedule.getStartTime(), schedule.getEndTime());
            courseTimeView.setText(times);
        }
        if (schedule.getTeaName() != null) {
            teacherNameView.setText(schedule.getTeaName());
        }
        if (schedule.getSubjectName() != null) {
            courseSubjectView.setText(schedule.getSubjectName());
        }

        if (schedule.getTeaHeadImg() != null && !schedule.getTeaHeadImg().equals("")) {
            ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(schedule.getTeaHeadImg(), 1), userImage);
        }
    }

    public void setParentFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    private void submitComment() {
        String text = commentEdit.getText().toString().trim();
        // Checks run in order: a rating is required, and normal (2) or bad (3) also needs
        // non-blank text, while good (1) may be sent empty. For example, rating 2 with only spaces
        // trims to length 0 and shows the need-content toast.
        if (selectedRating == -1) {
            ToastUtils.toastShort(appContext, R.string.comment_need_evaluate);
        } else if ((selectedRating == 2
                || selectedRating == 3)
                && text.length() <= 0) {
            ToastUtils.toastShort(appContext, R.string.comment_need_content);
        } else if (StringUtils.isContainSensitive(appContext, text)) {
            // 包含敏感词

        } else {
            // The button is disabled and relabelled before the request, so a second tap cannot
            // send the same comment again.
            commitButton.setText("提交中...");
            commitButton.setEnabled(false);
            // Sends the trimmed text with the course and teacher ids taken from the schedule.
            CourseApiImpl.getInstance().addComment(schedule.getCourseId(), schedule.getTeaId(), text, selectedRating,
                    new CommentSubmitCallback(TeachingCommentFragment.this, parentFragment));
        }
    }

    private void loadCommentList() {
        // Requires schedule; CommentCallback receives this fragment and the parent.
        CourseApiImpl.getInstance().getCommentList(schedule.getCourseId(), new CommentCallback(this, parentFragment));
    }

    public void setSchedule(OTMScheduleDto schedule) {
        this.schedule = schedule;
    }

    /**
     * All three rating labels are hidden first, then only the one matching the rating is shown. A
     * rating other than 1, 2 or 3 leaves all three hidden, while the content text is still set.
     */
    void showComment(CommentBean commentBean) {
        badRatingView.setVisibility(View.GONE);
        normalRatingView.setVisibility(View.GONE);
        goodRatingView.setVisibility(View.GONE);
        switch (commentBean.getRating()) {
            case 1:
                goodRatingView.setVisibility(View.VISIBLE);
                break;
            case 2:
                normalRatingView.setVisibility(View.VISIBLE);
                break;
            case 3:
                badRatingView.setVisibility(View.VISIBLE);
                break;
        }
        commentContentView.setText(commentBean.getContent());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the selected state of the parent's evaluate button when the parent is a
        // TeachingOlineFragment; other parents are left untouched.
        if (parentFragment instanceof TeachingOlineFragment) {
            ((TeachingOlineFragment)parentFragment).evaluateButton.setSelected(false);
        }else if(parentFragment instanceof TeachingOneToOneFragment){
        }
    }

}
