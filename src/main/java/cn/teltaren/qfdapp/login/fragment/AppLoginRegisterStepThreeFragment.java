/*
 * Runs the last registration step: the student types a password twice, and on success every value
 * gathered by earlier steps is read from the UserRegisterInfo singleton and sent to
 * AccountManager.registerStudent with a RegisterCompleteCallback. Both entries must match the same
 * 6-to-18-character pattern and then be equal; otherwise the message is traced and shown as a
 * toast. Creation sets the shared state to 6 and a valid password sets it to 7. Leaving by the
 * back button or the back path logs the stored phone, inviter, code, location, school and grade
 * before navigating.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.qfdapp.login.R;

public class AppLoginRegisterStepThreeFragment extends AppLoginBaseFragment {

    /**
     * Returned by the two password getters when their field has not been found yet.
     */
    private static final String EMPTY_STR = "";
    private AccountManager presenter;

    private EditText newPasswordEdit, repeatPasswordEdit;

    private TextView nextButton;

    private LinearLayout backLayout;

    private TextView titleView;

    ImageView clearNewPasswordView, clearRepeatPasswordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountManager();

        // State 6 records that the flow reached the password step; a valid password moves it to 7.
        UserRegisterInfo.getInstance().setState(6);

        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_student_smsregister_three, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        newPasswordEdit = (EditText) view.findViewById(R.id.login_ed_new_passworld);
        repeatPasswordEdit = (EditText) view.findViewById(R.id.login_ed_repeat_passworld);
        nextButton = (TextView) view.findViewById(R.id.login_btn_next);
        backLayout = (LinearLayout) view.findViewById(R.id.backView);

        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        clearNewPasswordView = (ImageView) view.findViewById(R.id.login_clear1);
        clearRepeatPasswordView = (ImageView) view.findViewById(R.id.login_clear2);
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The first clear button empties both fields, the second only the repeat field; neither
        // click reaches super.onClick.
        if (R.id.login_clear1 == viewId) {
            newPasswordEdit.setText("");
            repeatPasswordEdit.setText("");
        } else if (R.id.login_clear2 == viewId) {
            repeatPasswordEdit.setText("");
        } else {
            super.onClick(v);

            if (R.id.login_btn_next == viewId) {
                // Read without trimming, unlike step one, so a leading or trailing space makes the
                // pattern fail.
                String newPassword = newPasswordEdit.getText().toString();
                String repeatPassword = repeatPasswordEdit.getText().toString();

                // Six to eighteen characters, each an ASCII letter, a digit or one of the listed
                // symbols. For example, "abc123" passes, "abc12" fails on length, and "abc 123"
                // fails because a space is not in the set.
                String LIMIT_SIX_TO_EIGHTEEN = "^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$";
                // Both entries are checked against the pattern before they are compared, so two
                // different but invalid entries get the format message, not the mismatch message.
                if (newPassword.matches(LIMIT_SIX_TO_EIGHTEEN) && repeatPassword.matches(LIMIT_SIX_TO_EIGHTEEN)) {
                    if (newPassword.equals(repeatPassword)) {
                        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
                        //埋点：设置成功密码后，进行学生详细注册
                        userRegisterInfo.setState(7);
                        // The repeat entry is stored; at this point it equals the new entry.
                        userRegisterInfo.setRegisterPassworld(repeatPassword);

                        /**
                         * 注册学生
                         */
                        final String phone = userRegisterInfo.getRegisterPhone();    //手机号
                        final String password = repeatPassword;
                        final String nickName = userRegisterInfo.getRegisterNickName();
                        final String realName = userRegisterInfo.getRegisterRealName(); //真实名
                        final String verifyCode = userRegisterInfo.getRegisterVerifyCode(); //验证码
                        final String areaCode = userRegisterInfo.getRegisterAreaCode(); //地区代码
                        final String districtCode = userRegisterInfo.getRegisterProvinceCode();
                        final String schoolCode = userRegisterInfo.getRegisterSchoolCode(); //学校代码
                        final String classCode = userRegisterInfo.getRegisterGradeId(); //年级代码
                        final String provinceName = userRegisterInfo.getRegisterProvinceName();
                        final String cityName = userRegisterInfo.getRegisterAreaName();
                        final String gradeName = userRegisterInfo.getRegisterGradeName();
                        final String inviterPhone = userRegisterInfo.getInviterPhone();
                        final String schoolName = userRegisterInfo.getRegisterSchoolName();
                        //学生注册的回调
                        RegisterCompleteCallback baseCallback = new RegisterCompleteCallback(this, phone, inviterPhone, verifyCode, provinceName,
                                cityName, schoolCode, schoolName, gradeName);


                        // The password sent is the repeat entry, and the area, district, school
                        // and class codes are taken straight from the singleton with no check here
                        // that earlier steps set them.
                        presenter.registerStudent(this, phone, password, nickName, realName, verifyCode,
                                areaCode, districtCode, schoolCode, classCode, baseCallback);
                    } else {
                        // A mismatch is traced with the same 99 used for the format failure below,
                        // then shown.
                        AppLogger.getInstance().logTrace(99, getString(R.string.twice_passworld_varying));
                        Toast.makeText(getBaseActivity(), R.string.twice_passworld_varying, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppLogger.getInstance().logTrace(99, getString(R.string.passworld_illustrate));
                    Toast.makeText(getBaseActivity(), R.string.passworld_illustrate, Toast.LENGTH_SHORT).show();
                }

            } else if (R.id.backView == viewId) {
                // Reads the same eight stored fields that onBackPressed logs, and logs them before
                // going back.
                UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
                String phone = userRegisterInfo.getRegisterPhone();    //手机号
                String verifyCode = userRegisterInfo.getRegisterVerifyCode(); //验证码
                String schoolCode = userRegisterInfo.getRegisterSchoolCode(); //学校代码
                String schoolName = userRegisterInfo.getRegisterSchoolName();
                String provinceName = userRegisterInfo.getRegisterProvinceName();
                String areaName = userRegisterInfo.getRegisterAreaName();
                String gradeName = userRegisterInfo.getRegisterGradeName();
                String inviterPhone = userRegisterInfo.getInviterPhone();
                //埋点：返回位置，上一步操作，选择学校
                AppLogger.getInstance().logEvent(phone, inviterPhone, verifyCode, provinceName, areaName, schoolCode, schoolName, gradeName);

                // Goes through the activity's back handling rather than removing this fragment
                // directly.
                getBaseActivity().onBackPressed();
            }
        }
    }


    @Override
    public void initData() {
        // Fixed title marking this as the third of three registration screens.
        titleView.setText("注册信息(3/3)");
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        clearNewPasswordView.setOnClickListener(this);
        clearRepeatPasswordView.setOnClickListener(this);

        // Each password field gets its own watcher, and each watcher holds this fragment.
        newPasswordEdit.addTextChangedListener(new NewPasswordWatcher(this));
        repeatPasswordEdit.addTextChangedListener(new RepeatPasswordWatcher(this));
    }

    /**
     * Returns the raw, untrimmed text, or EMPTY_STR before initView has found the field;
     * getRepeatPassword works the same way.
     */
    final String getNewPassword() {
        return newPasswordEdit != null ? newPasswordEdit.getText().toString() : EMPTY_STR;
    }

    final String getRepeatPassword() {
        return repeatPasswordEdit != null ? repeatPasswordEdit.getText().toString() : EMPTY_STR;
    }

    /**
     * Reads straight from the UserRegisterInfo singleton, as do the private getters below.
     */
    private String getRegisterPhone2() {
        return UserRegisterInfo.getInstance().getRegisterPhone();
    }

    private String getInviterPhone2() {
        return UserRegisterInfo.getInstance().getInviterPhone();
    }

    private String getVerifyCode() {
        return UserRegisterInfo.getInstance().getRegisterVerifyCode();
    }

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
        // Logs the stored registration data, then returns the base class's back-press result
        // unchanged.
        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
        String phone = userRegisterInfo.getRegisterPhone();    //手机号
        String verifyCode = userRegisterInfo.getRegisterVerifyCode(); //验证码
        String schoolCode = userRegisterInfo.getRegisterSchoolCode(); //学校代码
        String schoolName = userRegisterInfo.getRegisterSchoolName();
        String provinceName = userRegisterInfo.getRegisterProvinceName();
        String areaName = userRegisterInfo.getRegisterAreaName();
        String gradeName = userRegisterInfo.getRegisterGradeName();
        String inviterPhone = userRegisterInfo.getInviterPhone();
        //埋点：返回位置，选择班级
        AppLogger.getInstance().logEvent(phone, inviterPhone, verifyCode, provinceName, areaName, schoolCode, schoolName, gradeName);

        return super.onBackPressed();
    }
}
