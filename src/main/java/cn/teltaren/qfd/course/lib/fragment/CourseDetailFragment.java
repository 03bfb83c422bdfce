/*
 * Shows the detail of one 1-on-1 course: a header with the title and two person slots, a progress
 * bar with a floating count label, a renew or finish hint and a list of lessons. The whole view
 * tree is built in onCreate and wired to a SketchDetailPresenter, which loads the data and calls
 * back through showSketchDetail, showCourseList, setAppointmentVisibility and showNetworkError.
 * The user role from UserInfoHelper decides which labels, hints and buttons appear, once in
 * initView and again each time detail arrives. setSketchId can switch the course after creation:
 * it blanks every view and asks the presenter to load the new id.
 */
package cn.teltaren.qfd.course.lib.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.Sketch1V1DetailResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.qfd.course.lib.R;
import cn.teltaren.qfd.course.lib.adapter.CourseDetailAdapter;
import cn.teltaren.qfd.course.lib.contract.SketchDetailContract;
import cn.teltaren.qfd.course.lib.presenter.SketchDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailFragment extends BaseFragment implements View.OnClickListener, BaseFragment.CommonInitMethod, SketchDetailContract.DetailView {
    private static final String TAG = CourseDetailFragment.class.getSimpleName();
    /**
     * Largest number of remaining lessons, counted from 1 up, for which the renew hint is shown on
     * sketch type 2.
     */
    private static final int RENEW_HINT_THRESHOLD = 3;

    private View contentLayout;
    private View networkErrLayout;
    private View courseListLayout;
    private View rootView;
    private TextView courseTitleText;
    private TextView appointmentText;
    private TextView appointmentLogo;
    private TextView contactAssistantLogo;
    private CircleImageView teaHeadImg;
    private TextView teaNameText;
    private TextView assistantNameText;
    private TextView contactAssistantBt;
    private CircleImageView assistantHeadImg;
    private TextView progressText;
    private TextView pastCountText;
    private TextView restCountText;
    private TextView progressRenewHintText;
    /**
     * Package-private, like progressBar below, because ProgressMarkerUpdater reads these two views
     * directly to place the count label.
     */
    View progressTextLayout;
    private View progressLeft;
    private View progressRight;
    private View appointmentBt;

    private NoScrollListView courseListView;
    private CourseDetailAdapter courseListAdapter;

    ProgressBar progressBar;
    private SketchDetailContract.DetailPresenter presenter;
    private String courseId;
    private Sketch1V1DetailResp detailResp;
    /**
     * The same list instance is handed to CourseDetailAdapter in initView, so updates must clear
     * and refill it rather than assign a new list.
     */
    private List<Course1V1Bean> courseList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The views are inflated here rather than in onCreateView, so they exist before the
        // presenter starts and before any callback can touch them. The order matters: initView
        // creates the adapter that setAdapter installs, setListener uses views found by initView,
        // and initData starts the presenter last.
        super.onCreate(savedInstanceState);
        if (ProjectConfig.IS_PAD_PROJECT) {
            rootView = View.inflate(getBaseActivity(), R.layout.course_detail_fragment_layout_pad, null);
        } else {
            rootView = View.inflate(getBaseActivity(), R.layout.course_detail_fragment_layout, null);
        }
        initView(rootView);
        setAdapter();
        setListener();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the tree built in onCreate; the inflater and container are not used, and the
        // view was inflated with a null parent.
        return rootView;
    }

    @Override
    public void initView(View view) {
        contentLayout = view.findViewById(R.id.course_detail_content_layout);
        networkErrLayout = view.findViewById(R.id.network_err_layout);
        // In the pad layout the back arrow is hidden and the back title reads "close" instead;
        // elsewhere the back title is hidden.
        if (ProjectConfig.IS_PAD_PROJECT) {
            view.findViewById(R.id.back_arrow).setVisibility(View.GONE);
            TextView backTitle = (TextView) view.findViewById(R.id.back_title);
            backTitle.setVisibility(View.VISIBLE);
            backTitle.setText(R.string.close);
        } else {
            ((TextView) view.findViewById(R.id.back_title)).setVisibility(View.GONE);
        }
        view.findViewById(R.id.backView).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.actionbar_title)).setText("\u8bfe\u7a0b\u8be6\u60c5");
        courseListLayout = view.findViewById(R.id.course_list_view_layout);
        courseListView = (NoScrollListView) view.findViewById(R.id.course_list_view);
        // Receives this fragment twice plus the shared courseList, so the adapter reads the same
        // list that showCourseList refills.
        courseListAdapter = new CourseDetailAdapter(context, this, this, courseList);
        courseTitleText = (TextView) view.findViewById(R.id.course_title);
        teaHeadImg = (CircleImageView) view.findViewById(R.id.course_tea_head_img);
        teaNameText = (TextView) view.findViewById(R.id.course_tea_name);
        assistantHeadImg = (CircleImageView) view.findViewById(R.id.course_assistant_head_img);
        assistantNameText = (TextView) view.findViewById(R.id.course_assistant_name);
        contactAssistantBt = (TextView) view.findViewById(R.id.course_contact_assistant_bt);
        progressTextLayout = view.findViewById(R.id.course_progress_text_layout);
        progressText = (TextView) view.findViewById(R.id.course_progress_text);
        pastCountText = (TextView) view.findViewById(R.id.course_past_count_text);
        restCountText = (TextView) view.findViewById(R.id.course_rest_count_text);
        progressRenewHintText = (TextView) view.findViewById(R.id.course_progress_renew_hint_text);
        progressLeft = view.findViewById(R.id.course_progress_left);
        progressRight = view.findViewById(R.id.course_progress_right);
        progressBar = (ProgressBar) view.findViewById(R.id.course_progress_bar);
        appointmentBt = view.findViewById(R.id.course_appointment_bt);
        appointmentText = (TextView) view.findViewById(R.id.course_appointment_text);
        appointmentLogo = (TextView) view.findViewById(R.id.course_appointment_logo);
        contactAssistantLogo = (TextView) view.findViewById(R.id.course_contact_assistant_logo);
        // Role 1 and role 3 both hide the appointment and assistant logos, disable the appointment
        // button and hide the renew hint; they differ only in the hint text and in whether the
        // contact-assistant button shows. Any other role gets an enabled appointment button, the
        // renew hint and the contact button.
        switch (UserInfoHelper.getUserInfo().getRole()) {
            case 1:
                appointmentLogo.setVisibility(View.GONE);
                contactAssistantLogo.setVisibility(View.GONE);
                appointmentText.setText(R.string.couse_appointment_hint_tea);
                appointmentBt.setEnabled(false);
                contactAssistantBt.setVisibility(View.VISIBLE);
                progressRenewHintText.setVisibility(View.GONE);
                break;
            case 3:
                appointmentLogo.setVisibility(View.GONE);
                contactAssistantLogo.setVisibility(View.GONE);
                appointmentText.setText(R.string.couse_appointment_hint_assistant);
                appointmentBt.setEnabled(false);
                contactAssistantBt.setVisibility(View.GONE);
                progressRenewHintText.setVisibility(View.GONE);
                break;
            default:
                appointmentLogo.setVisibility(View.VISIBLE);
                contactAssistantLogo.setVisibility(View.GONE);
                appointmentText.setText(R.string.couse_appointment_hint_stu);
                appointmentBt.setEnabled(true);
                contactAssistantBt.setVisibility(View.VISIBLE);
                progressRenewHintText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void initData() {
        // courseId holds whatever setSketchId stored before onCreate ran, because setSketchId only
        // records the id while presenter is still null.
        presenter = new SketchDetailPresenter(this, this, context, courseId);
        presenter.onStart();
    }

    @Override
    public void setAdapter() {
        courseListView.setAdapter(courseListAdapter);
    }

    @Override
    public void setListener() {
        rootView.findViewById(R.id.backView).setOnClickListener(this);
        contactAssistantBt.setOnClickListener(this);
        appointmentBt.setOnClickListener(this);
        networkErrLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores a second tap that BtnClickUtils judges too close to the previous one, so one
        // press cannot trigger a request twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (R.id.backView == id) {
            context.onBackPressed();
        } else if (R.id.course_contact_assistant_bt == id) {
            presenter.onCallAssistant();
        } else if (R.id.course_appointment_bt == id) {
            presenter.onAppointmentRequest();
        } else if (R.id.network_err_layout == id) {
            // The network error layout acts as a retry button: tapping it asks the presenter to
            // reload.
            presenter.onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is created in onCreate, which runs before onResume, so it is never null here.
        presenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public boolean isViewResumed() {
        return isOnResume;
    }

    @Override
    public void showNetworkError() {
        // showNetworkError and showSketchDetail each set these two layouts to opposite
        // visibilities, so exactly one of error and content shows after either call.
        networkErrLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void showCourseList(List<Course1V1Bean> courseList) {
        // A null list is treated as empty: the lesson list view is hidden but its surrounding
        // layout is still made visible.
        this.courseList.clear();
        if (courseList != null) {
            this.courseList.addAll(courseList);
        }
        if (this.courseList.isEmpty()) {
            courseListView.setVisibility(View.GONE);
        } else {
            courseListView.setVisibility(View.VISIBLE);
        }
        // The surrounding layout is shown even when the list is empty, undoing the GONE set by
        // resetViews.
        courseListLayout.setVisibility(View.VISIBLE);
        courseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAppointmentVisibility(int visibility) {
        appointmentBt.setVisibility(visibility);
    }

    @Override
    public void showSketchDetail(Sketch1V1DetailResp resp) {
        // Clears any earlier error state before filling in the content.
        networkErrLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        detailResp = resp;
        int pastCount = resp.getPastCourseCount();
        int courseCount = resp.getCourseCount();
        courseTitleText.setText(resp.getTitle());
        // Role 4 puts the teacher's photo and name in the first slot and uses the couse_count_past
        // text; every other role puts the student's photo and name there and uses
        // couse_count_past_tea.
        if (UserInfoHelper.getUserInfo().getRole() == 4) {
            ImageLoaderTools.displayUserHeadImage(resp.getTeaHeadImg(), teaHeadImg);
            teaNameText.setText(resp.getTeaName());
            pastCountText.setText(String.format(context.getResources().getString(R.string.couse_count_past), pastCount));
        } else {
            ImageLoaderTools.displayUserHeadImage(resp.getStuHeadImg(), teaHeadImg);
            teaNameText.setText(resp.getStuName());
            pastCountText.setText(String.format(context.getResources().getString(R.string.couse_count_past_tea), pastCount));
        }

        // Role 3 sees the teacher's photo and name in the assistant slot; every other role sees
        // the assistant.
        if (UserInfoHelper.getUserInfo().getRole() != 3) {
            ImageLoaderTools.displayUserHeadImage(resp.getAssistantHeadImg(), assistantHeadImg);
            assistantNameText.setText(resp.getAssistantName());
        } else {
            ImageLoaderTools.displayUserHeadImage(resp.getTeaHeadImg(), assistantHeadImg);
            assistantNameText.setText(resp.getTeaName());
        }
        // The left end of the bar is marked once any lesson is past, the right end only when all
        // are past; courseCount > 0 keeps 0 of 0 from counting as finished.
        progressLeft.setSelected(pastCount > 0);
        progressRight.setSelected(courseCount > 0 && pastCount == courseCount);
        if (courseCount > 0) {
            // Integer percent, rounded down: 3 of 8 past gives 300 / 8 = 37. A course count of 0
            // sets 0 instead of dividing by zero.
            progressBar.setProgress(pastCount * 100 / courseCount);
        } else {
            progressBar.setProgress(0);
        }
        restCountText.setText(String.format(context.getResources().getString(R.string.couse_count_rest), courseCount - pastCount));
        // The renew hint needs 1 to 3 lessons left and sketch type 2: with 10 lessons and 8 past,
        // 2 remain and the hint shows; with 10 past the finish hint shows instead; any other case
        // clears the text.
        if (courseCount - pastCount > 0 && courseCount - pastCount <= RENEW_HINT_THRESHOLD && resp.getSketchType() == 2) {
            progressRenewHintText.setText(context.getResources().getString(R.string.course_progress_renew_hint));
        } else if (courseCount > 0 && pastCount == courseCount) {
            progressRenewHintText.setText(context.getResources().getString(R.string.course_progress_finish_hint));
        } else {
            progressRenewHintText.setText("");
        }
        progressText.setText(pastCount + "/" + courseCount);
        progressText.setVisibility(View.VISIBLE);
        // Posted rather than run now, so the label is positioned from the widths the bar and label
        // have once this update has been laid out.
        progressTextLayout.post(new ProgressMarkerUpdater(this, courseCount, pastCount));
    }

    @Override
    public void setPresenter(SketchDetailContract.DetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Before onCreate only the id is stored for initData; afterwards the old course's views are
     * blanked first so they do not show while the presenter loads the new id.
     */
    public void setSketchId(String courseId) {
        this.courseId = courseId;
        if (presenter != null) {
            resetViews();
            presenter.setSketchId(courseId);
        }
    }

    /**
     * Returns every detail view to its empty state and hides the progress label, the appointment
     * button and the lesson list until the presenter reports the new course's data.
     */
    private void resetViews() {
        courseTitleText.setText("");
        teaHeadImg.setImageDrawable(null);
        teaNameText.setText("");
        pastCountText.setText("");
        assistantHeadImg.setImageDrawable(null);
        assistantNameText.setText("");
        progressLeft.setSelected(false);
        progressRight.setSelected(false);
        progressText.setVisibility(View.GONE);
        progressBar.setProgress(0);
        restCountText.setText("");
        progressRenewHintText.setText("");
        courseList.clear();
        courseListAdapter.notifyDataSetChanged();
        courseListView.setVisibility(View.GONE);
        appointmentBt.setVisibility(View.GONE);
        courseListLayout.setVisibility(View.GONE);
    }
}
