/*
 * Collects the second registration step's name, school and grade, keeping each value in the shared
 * UserRegisterInfo singleton rather than in the fragment. onResume refills all three fields from
 * that singleton, so a school picked in the school activity or a grade picked in the section
 * fragment shows up when this screen comes back. Every click goes through onClick, which
 * dispatches on view id: next validates the fields and opens step three, the school field opens
 * the school picker only once a grade is set, the grade field swaps in the section fragment, and
 * back logs the registration fields before leaving. nextPending blocks a second launch until
 * onResume clears it.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.activity.AppLoginBaseActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepThreeActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;

/**
 * 注册第二步:填写姓名、学校和年级
 */
public class AppLoginRegisterStepTwoFragment extends AppLoginBaseFragment {

    /**
     * 下一步提交按钮
     */
    private TextView nextButton;
    /**
     * 选择学校按钮
     */
    private EditText schoolEdit;
    /**
     * 昵称
     */
    EditText usernameEdit;
    /**
     * 年级选择件
     */
    private EditText sectionEdit;

    /**
     * 返回按钮
     */
    private LinearLayout backView;

    private TextView titleView;

    /**
     * Created once with the fragment, so every tap on the grade field shows this same instance.
     */
    private AppLoginRegisterStepTwoChooseSectionFragment sectionFragment = new AppLoginRegisterStepTwoChooseSectionFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is inflated here, with the activity as context and no parent, because onCreate
        // runs before onCreateView.
        UserRegisterInfo.getInstance().setState(4);
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_student_smsregister_two, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        // initData and setListener dereference these fields, so initView must run before either of
        // them.
        nextButton = (TextView) rootView.findViewById(R.id.login_btn_next);
        schoolEdit = (EditText) rootView.findViewById(R.id.login_btn_choose_school);
        usernameEdit = (EditText) rootView.findViewById(R.id.login_ed_username);
        sectionEdit = (EditText) rootView.findViewById(R.id.login_choose_section);

        backView = (LinearLayout) rootView.findViewById(R.id.backView);
        titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
        super.initView(rootView);
    }


    @Override
    public void initData() {
        titleView.setText("注册信息(2/3)");
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        // The fragment itself is the listener for all four views; onClick tells them apart by view
        // id.
        schoolEdit.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sectionEdit.setOnClickListener(this);
        backView.setOnClickListener(this);
        nameWatcher = new StepTwoEmojiFilterWatcher(this);
        usernameEdit.addTextChangedListener(nameWatcher);
    }

    TextWatcher nameWatcher;

    private boolean nextPending;

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the next and school buttons, which stay blocked after launching step three or
        // the school picker until this screen resumes.
        nextPending = false;
        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();

        // The null checks skip a field if initView has not yet assigned it.
        if (sectionEdit != null) {
            String sectionName = userRegisterInfo.getRegisterGradeName();
            sectionEdit.setText(sectionName);
        }

        if (schoolEdit != null) {
            schoolEdit.setText(userRegisterInfo.getRegisterSchoolName());
        }
        if (usernameEdit != null) {
            usernameEdit.setText(userRegisterInfo.getRegisterRealName());
        }
        // Clears any password held in the singleton each time this step is shown again.
        userRegisterInfo.setRegisterPassworld("");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Saved on every click, before dispatch, so the typed name survives a trip to the school
        // or grade screen and is restored by onResume.
        UserRegisterInfo.getInstance().setRegisterRealName(usernameEdit.getText().toString().trim());
        UserRegisterInfo.getInstance().setRegisterNickName(usernameEdit.getText().toString().trim());
        int id = v.getId();
        // Checks run in order and only the first failure is reported; for example a one-character
        // name fails the length check and is never tested against the name format.
        if (R.id.login_btn_next == id) {
            String realName = usernameEdit.getText().toString().trim();
            String schoolName = schoolEdit.getText().toString().trim();

            if (StringUtils.isContainSensitive(context, realName)) {

            } else if (TextUtils.isEmpty(realName)) {
                Toast.makeText(getBaseActivity(), R.string.username_null_error, Toast.LENGTH_SHORT).show();
            } else if (realName.length() <= 1) {
                Toast.makeText(getBaseActivity(), R.string.username_length_error, Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isRealNameMatcher(realName)) {
                Toast.makeText(getBaseActivity(), R.string.username_format_error, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(schoolName)) {
                Toast.makeText(getBaseActivity(), R.string.school_null_error, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(sectionEdit.getText().toString())) {
                Toast.makeText(getBaseActivity(), R.string.section_null_error, Toast.LENGTH_SHORT).show();
            } else if (!nextPending) {
                nextPending = true;
                AppLogger.getInstance().logFatal(1, "");
                UserRegisterInfo registerInfo = UserRegisterInfo.getInstance();
                registerInfo.setState(5);
                registerInfo.setRegisterNickName(realName);
                registerInfo.setRegisterRealName(realName);

                BaseActivity baseActivity = getBaseActivity();
                baseActivity.startActivityForResult(new Intent(baseActivity, AppLoginRegisterStepThreeActivity.class), 0);
            }
        } else if (R.id.login_btn_choose_school == id) {
            // A grade must be chosen before the school picker opens; request code 1 marks the
            // school picker launch.
            if (TextUtils.isEmpty(sectionEdit.getText().toString())) {
                Toast.makeText(getBaseActivity(), R.string.section_null_error, Toast.LENGTH_SHORT).show();
            } else if (!nextPending) {
                nextPending = true;
                BaseActivity baseActivity = getBaseActivity();
                baseActivity.startActivityForResult(new Intent(baseActivity, AppLoginRegisterStepTwoChooseSchoolActivity.class), 1);
            }

        } else if (R.id.login_choose_section == id) {
            showSectionFragment();
        } else if (id == R.id.backView) {
            // Same fields and argument order as onBackPressed below, so the on-screen back view
            // logs exactly what the back handler logs.
            UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
            userRegisterInfo.setRegisterStartTime();
            String registerPhone = userRegisterInfo.getRegisterPhone();
            String registerVerifyCode = userRegisterInfo.getRegisterVerifyCode();
            String registerSchoolCode = userRegisterInfo.getRegisterSchoolCode();
            String registerSchoolName = userRegisterInfo.getRegisterSchoolName();
            String registerProvinceName = userRegisterInfo.getRegisterProvinceName();
            String registerAreaName = userRegisterInfo.getRegisterAreaName();
            String registerGradeName = userRegisterInfo.getRegisterGradeName();
            String inviterPhone = userRegisterInfo.getInviterPhone();
            // Arguments go in the order phone, inviter phone, verification code, province, area,
            // school code, school name, grade, which is not the order they were read in.
            AppLogger.getInstance()
                    .logEvent(registerPhone, inviterPhone, registerVerifyCode, registerProvinceName, registerAreaName, registerSchoolCode, registerSchoolName, registerGradeName);
            AppLoginRegisterStepTwoFragment.this.getBaseActivity().onBackPressed();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps the singleton's real and nick name in step with the field on every touch, as
        // onClick does, then lets the base class handle the event.
        UserRegisterInfo.getInstance().setRegisterRealName(usernameEdit.getText().toString().trim());
        UserRegisterInfo.getInstance().setRegisterNickName(usernameEdit.getText().toString().trim());
        return super.onTouch(v, event);
    }

    //===========年级的相关处理========================


    /**
     * 显示年级选择框
     */
    private void showSectionFragment() {
        ((AppLoginBaseActivity) getBaseActivity()).replaceFragment(sectionFragment, true);
    }

    //===========end年级的相关处理========================


    private String getSchoolCode() {
        return UserRegisterInfo.getInstance().getRegisterSchoolCode();
    }

    private String getRealName() {
        return UserRegisterInfo.getInstance().getRegisterRealName();
    }

    private String getGradeName() {
        return UserRegisterInfo.getInstance().getRegisterGradeName();
    }

    @Override
    public boolean onBackPressed() {
        // Logs the registration fields the same way as the back view in onClick, then returns the
        // base class's result.
        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
        userRegisterInfo.setRegisterStartTime();
        String registerPhone = userRegisterInfo.getRegisterPhone();
        String registerVerifyCode = userRegisterInfo.getRegisterVerifyCode();
        String registerSchoolCode = userRegisterInfo.getRegisterSchoolCode();
        String registerSchoolName = userRegisterInfo.getRegisterSchoolName();
        String registerProvinceName = userRegisterInfo.getRegisterProvinceName();
        String registerAreaName = userRegisterInfo.getRegisterAreaName();
        String registerGradeName = userRegisterInfo.getRegisterGradeName();
        String inviterPhone = userRegisterInfo.getInviterPhone();
        AppLogger.getInstance()
                .logEvent(registerPhone, inviterPhone, registerVerifyCode, registerProvinceName, registerAreaName, registerSchoolCode, registerSchoolName, registerGradeName);
        return super.onBackPressed();
    }
}
