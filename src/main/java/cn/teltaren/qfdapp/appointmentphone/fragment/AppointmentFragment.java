/*
 * Collects a student's name, phone, grade and subject for a one-to-one course appointment and
 * submits them through a Course1V1Presenter. onCreateView builds the views and asks the presenter
 * for ads and grade/subject lists. The presenter answers through showAdList and showGradeSubjects,
 * which fill the banner and build the two wheel popups. Both popups report their choice to the
 * shared getIndex callback, and gradeSelected tells it which list the index belongs to. On submit,
 * the fields are checked in order and the first failure shows a toast. Success arrives in
 * showAppointmentResult, which swaps in AppointmentResultFragment.
 */
package cn.teltaren.qfdapp.appointmentphone.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.bean.baseData.SubjectBean;
import cn.teltaren.android.qtapplib.bean.course1v1.AdBean;
import cn.teltaren.android.qtapplib.contract.course1v1.Course1V1Contract;
import cn.teltaren.android.qtapplib.course1v1.presenter.Course1V1Presenter;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.AppointmentResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.WheelPopupWindow;
import cn.teltaren.android.qtapplib.view.WheelPopupWindow.WheelCallback;
import cn.teltaren.qfdapp.R;

import com.gc.flashview.MultiFlashView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约一对一课程详情
 */

public class AppointmentFragment extends
        BaseFragment implements OnClickListener, Course1V1Contract.View, WheelCallback {
    private View rootView;

    /**
     * 学生姓名
     */
    private EditText studentNameInput;

    /**
     * 手机号码
     */
    private EditText phoneInput;
    /**
     * Package-private so GradeDismissListener and SubjectDismissListener can reset the arrow icons
     * on these views.
     */
    TextView gradeView;
    TextView subjectView;
    private Button courseButton;
    private MultiFlashView flashView;
    private Course1V1Contract.Presenter presenter;
    private List<GradeBean> grades;
    private List<SubjectBean> subjects;

    /**
     * Stays null until a grade is picked or matched to the user's grade code in showGradeSubjects;
     * submission is refused while it is null.
     */
    private String gradeId = null;
    /**
     * -100 marks "no subject chosen"; onClick compares against the same value before submitting.
     */
    private long subjectId = -100l;
    private WheelPopupWindow gradePopup;
    private WheelPopupWindow subjectPopup;

    /**
     * Set by the last grade or subject tap so getIndex can route the picked index to grades or to
     * subjects.
     */
    private boolean gradeSelected;
    /**
     * Package-private because AdClickListener reads it by page index; it stays null until
     * showAdList runs.
     */
    List<AdBean> ads;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.phone_fragment_appointment,
                container, false);

        initViews();

        setupFlashView();

        bindListeners();

        // The presenter must exist before loadData calls it, and the views must be found before
        // the flash view is configured and the listeners are bound.
        initPresenter();

        loadData();

        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        gradeView = (TextView) rootView
                .findViewById(R.id.tv_appointment_grade);
        subjectView = (TextView) rootView
                .findViewById(R.id.tv_appointment_subject);
        studentNameInput = (EditText) rootView.findViewById(R.id.edit_student_name);
        phoneInput = (EditText) rootView.findViewById(R.id.edit_telephone_number);
        // The phone field is prefilled with the user's mobile number, falling back to the stored
        // account id; if both are empty it starts blank.
        String phone;
        if(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getMobile())) {
            phone = AppPreferences.getInstance().getAccountId();
        } else {
            phone = UserInfoHelper.getUserInfo().getMobile();
        }
        phoneInput.setText(StringUtils.isEmpty(phone) ? "" : phone);
        courseButton = (Button) rootView.findViewById(R.id.bt_appointment_course);
        flashView = (MultiFlashView) rootView
                .findViewById(R.id.appontment_flashview);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        presenter.loadAdList();
        presenter.loadGradeSubjects();
    }

    /**
     * 配置flashView
     */
    private void setupFlashView() {
        flashView.setSwitchDuration(3000);
        flashView.setCloseBtVisible(false);
    }

    /**
     * 绑定事件监听器
     */
    private void bindListeners() {
        gradeView.setOnClickListener(this);
        subjectView.setOnClickListener(this);
        courseButton.setOnClickListener(this);

        flashView.setOnPageClickListener(new AdClickListener(this));
    }


    /**
     * 初始化Presenter
     */
    private void initPresenter() {
        presenter = new Course1V1Presenter(this, getContext());
    }

    /**
     * The popups stay null until showGradeSubjects has run, so an early tap only changes the arrow
     * icon.
     */
    private void showSubjectPopup() {
        if (subjectPopup != null && !subjectPopup.isShowing()) {
            subjectPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    private void showGradePopup() {
        if (gradePopup != null && !gradePopup.isShowing()) {
            gradePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_appointment_grade) {
            gradeSelected = true;
            // The pack-up arrow shows while the popup is open; getIndex or the dismiss listeners
            // switch it back to the expand arrow.
            gradeView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.gray_pack_up_icon), null);
            showGradePopup();

        } else if (view.getId() == R.id.tv_appointment_subject) {
            gradeSelected = false;
            subjectView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                    .getDrawable(R.drawable.gray_pack_up_icon), null);
            showSubjectPopup();

        } else if (view.getId() == R.id.bt_appointment_course) {
            // The checks run in a fixed order (name, sensitive words, phone present, phone format,
            // grade, subject), and only the first failure is reported.
            String name = studentNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(getContext(), "请填写学生姓名");
                return;
            }
            if (StringUtils.isContainSensitive(getContext(), name)) {
                ToastUtils.showShortToast(getContext(), "学生姓名含有敏感字眼");
                return;
            }
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(getContext(), "请填写手机号码");
                return;
            }
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.showShortToast(getContext(), "手机号码格式不正确");
                return;
            }
            if (gradeId == null) {
                ToastUtils.showShortToast(getContext(), "请选择年级");
                return;
            }
            if (subjectId == -100l) {
                ToastUtils.showShortToast(getContext(), "请选择学科");
                return;
            }
            // The numeric subject id is sent as text; for example, subject 5 becomes "5".
            presenter.submitAppointment(name, phone, gradeId, String.valueOf(subjectId));
        }
    }

    @Override
    public void showAdList(List<AdBean> adBeens) {
        this.ads = adBeens;
        List<String> imageUris = new ArrayList<>();
        // Image URIs are collected in the same order as the ads, so banner page n maps to
        // ads.get(n).
        for(AdBean adBean : adBeens) {
            imageUris.add(adBean.getImgUrl());
        }
        flashView.setImageUris(imageUris);
        flashView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppointmentResult(AppointmentResp resp) {
        String notice = resp.getNotice();
        String tips = resp.getTips();
        // The value from getAssistantWX travels under the key "assistantWX", which
        // AppointmentResultFragment.loadArguments reads as the image URL.
        String vipCourseUrl = resp.getAssistantWX();
        AppointmentResultFragment resultFragment = new AppointmentResultFragment();
        Bundle args = new Bundle();
        args.putString("notice", notice);
        args.putString("tips", tips);
        args.putString("assistantWX", vipCourseUrl);
        resultFragment.setArguments(args);
        // On the pad the result takes the form's place in the split pane.
        if (isSubFragment()) {
            resultFragment.ShowSubfragment(getSplitFragment(), true);
            return;
        }
        // Outside a split pane the result replaces whatever is inside the rl_appointment
        // container.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.rl_appointment, resultFragment);
        ft.commit();

    }

    @Override
    public void showGradeSubjects(List<SubjectBean> subjectBeens,
                                      List<GradeBean> gradeBeens) {
        List<String> gradeList = new ArrayList<String>();
        List<String> subjectList = new ArrayList<String>();
        // Wheel position to preselect in the grade popup; it stays 0 when no grade matches the
        // user's grade code.
        int index = 0;
        this.subjects = subjectBeens;
        for (SubjectBean subjectBean : subjects) {
            subjectList.add(subjectBean.getName());
        }
        this.grades = gradeBeens;
        for (GradeBean gradeBean : grades) {
            gradeList.add(gradeBean.getName());
            // The grade whose id equals the user's grade code is preselected. For example, if the
            // third grade matches, index becomes 2, gradeId is set and the label shows its name,
            // so the grade check on submit already passes. If several grades match, the last one
            // wins.
            if (gradeBean.getId().equals(UserInfoHelper.getUserInfo().getGradeCode())) {
                index = gradeList.size() - 1;
                gradeId = gradeBean.getId();
                gradeView.setText(gradeBean.getName());
                gradeView.setTextColor(context.getResources().getColor(R.color.color_blackest1_text));
            }
        }

        // The popups take the fragment view's current width, so this callback needs the view to
        // exist. The subject wheel always starts at position 0.
        subjectPopup = new WheelPopupWindow(getContext(), this, subjectList, getView().getWidth(), 0);
        gradePopup = new WheelPopupWindow(getContext(), this, gradeList, getView().getWidth(), index);
        subjectPopup.setOnDismissListener(new SubjectDismissListener(this));
        gradePopup.setOnDismissListener(new GradeDismissListener(this));
    }

    @Override
    public void onWheelChanged(int wheeIndex, String WheelLabel) {

    }

    @Override
    public void getIndex(int index) {
        //设置下拉字体和图标颜色
        gradeView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.drawable.gray_expand_icon), null);
        subjectView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources()
                .getDrawable(R.drawable.gray_expand_icon), null);
        // Both arrows are reset because either popup may be the one closing. A negative index
        // keeps the earlier choice, and the null checks skip updates while the lists have not
        // arrived.
        if (index >= 0) {
            if (gradeSelected) {
                if (grades != null) {
                    gradeId = grades.get(index).getId();
                    gradeView.setText(grades.get(index).getName());
                    gradeView.setTextColor(context.getResources().getColor(R.color.color_blackest1_text));
                }
            } else {
                if (subjects != null) {
                    subjectId = subjects.get(index).getId();
                    subjectView.setText(subjects.get(index).getName());
                    subjectView.setTextColor(context.getResources().getColor(R.color.color_blackest1_text));
                }

            }
        }
    }

}
