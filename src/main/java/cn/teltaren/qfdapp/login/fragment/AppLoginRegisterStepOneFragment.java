/*
 * Drives the first registration screen, where a student enters a name, phone number, SMS
 * verification code and password. Clicks from every control land in onClick, which clears fields,
 * toggles password masking, requests a code, or checks all four inputs in a fixed order before
 * passing them to AccountManager.registerStudent. Progress goes into the shared UserRegisterInfo
 * singleton: state 1 on creation, state 2 on a code request, and the phone and code are copied
 * there on every pause so later steps can read them. The handler is emptied on destroy, and a
 * successful registration stores the phone as the account id and opens a role chooser.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.teltaren.qfdapp.login.R;

public class AppLoginRegisterStepOneFragment extends AppLoginBaseFragment {
    /**
     * Exact trimmed length a phone number must have; both the get-code and next paths reject any
     * other length.
     */
    private static final int LENGTH_USER_PHONE = 11;
    /**
     * Exact trimmed length the verification code must have before registration is attempted.
     */
    private static final int LENGTH_USER_VERIFY_CODE = 6;

    private AccountManager presenter;

    /**
     * A code request goes out only while this still equals its starting value of 60. This class
     * never changes it itself, so whatever lowers and restores it decides when the get-code button
     * works again.
     */
    int countdownSeconds = 60;
    /**
     * Passed to requestVerifyCode, and stripped of every pending callback and message in onDestroy
     * through releaseHandler.
     */
    Handler handler = new RegisterCountdownHandler(this);


    EditText usernameEdit;
    private EditText phoneEdit;
    EditText codeEdit;
    private EditText passwordEdit;

    TextView nextButton;
    TextView getCodeText;

    private LinearLayout backLayout;
    private TextView gotoLoginText;

    private TextView titleView;

    /**
     * Kept from onAttach and used to load the tips dialog's title and content strings.
     */
    private Context attachedContext;


    /**
     * Built on the first showRegisterTipsDialog call and reused on later calls.
     */
    AlertDialog dialog;



    ImageView clearUsernameView, clearPhoneView, clearCodeView;



    private ImageView passwordToggle;


    /**
     * A single watcher instance, shared by the username and password fields.
     */
    TextWatcher textWatcher;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new AccountManager();

        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
        //埋点：注册开始
        userRegisterInfo.setRegisterStartTime();
        // State 1 marks the flow as started; a legal get-code click moves it to 2.
        userRegisterInfo.setState(1);

        // The layout is inflated into rootView here, before any view is looked up, rather than in
        // onCreateView.
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_student_smsregister_one, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {

        gotoLoginText = (TextView) view.findViewById(R.id.login_goto_login);

        usernameEdit = (EditText) view.findViewById(R.id.login_ed_username);
        phoneEdit = (EditText) view.findViewById(R.id.login_ed_phone);
        passwordEdit = (EditText) view.findViewById(R.id.login_ed_passworld);
        codeEdit = (EditText) view.findViewById(R.id.login_ed_code);

        getCodeText = (TextView) view.findViewById(R.id.login_btn_getcode);
        nextButton = (TextView) view.findViewById(R.id.login_btn_next);
        backLayout = (LinearLayout) view.findViewById(R.id.backView);

        clearUsernameView = (ImageView) view.findViewById(R.id.login_clear_username);
        clearPhoneView = (ImageView) view.findViewById(R.id.login_clear_phone);
        clearCodeView = (ImageView) view.findViewById(R.id.login_clear_code);

        passwordToggle = (ImageView) view.findViewById(R.id.login_display_passworld);

        titleView = (TextView) view.findViewById(R.id.actionbar_title);

        // Every view field is looked up before the base initView runs.
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks on the three clear buttons and the password toggle are handled here alone and
        // never reach super.onClick.
        if (R.id.login_clear_username == viewId) {
            clearUsernameView.setVisibility(View.INVISIBLE);
            usernameEdit.setText("");
        } else if (R.id.login_clear_phone == viewId) {
            // Clearing the phone also empties the code and password fields, not just the phone
            // field.
            clearPhoneView.setVisibility(View.INVISIBLE);
            phoneEdit.setText("");
            codeEdit.setText("");
            passwordEdit.setText("");
        } else if (R.id.login_clear_code == viewId) {
            clearCodeView.setVisibility(View.INVISIBLE);
            codeEdit.setText("");
        } else if (R.id.login_display_passworld == viewId) {

            // Selected means masked. initData starts the toggle selected with
            // PasswordTransformationMethod, so the first tap unselects it and shows the password
            // as plain text, and the next tap masks it again.
            if (passwordToggle.isSelected()) {
                passwordToggle.setSelected(false);
                this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggle.setSelected(true);
                this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

        } else {
            // Every other click goes to the base handler first and is then matched against next,
            // back, get-code and go-to-login.
            super.onClick(v);
            if (R.id.login_btn_next == viewId) {
                // If StringUtils finds sensitive content in the username, the click ends here
                // without any message.
                if (!StringUtils.isContainSensitive(context, getUsername())) {
                    // Checks run in order and stop at the first failure, each with its own toast:
                    // empty name, name of one character or less, name format, empty phone or code,
                    // phone length, code length, then password format. For example, a valid
                    // two-character name with a 10-digit phone fails at the phone length check
                    // even if the code is also wrong.
                    if (TextUtils.isEmpty(getUsername())) {
                        Toast.makeText(getBaseActivity(), R.string.username_null_error, Toast.LENGTH_SHORT).show();
                    } else if (getUsername().length() <= 1) {
                        Toast.makeText(getBaseActivity(), R.string.username_length_error, Toast.LENGTH_SHORT).show();
                    } else if (!StringUtils.isRealNameMatcher(getUsername())) {
                        Toast.makeText(getBaseActivity(), R.string.username_format_error, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(getPhone()) || TextUtils.isEmpty(getVerifyCode())) {
                        Toast.makeText(getBaseActivity(), R.string.phone_verifycode_error, Toast.LENGTH_SHORT).show();
                    } else {
                        if (getPhone().length() != LENGTH_USER_PHONE) {
                            Toast.makeText(getBaseActivity(), R.string.number_format_error, Toast.LENGTH_SHORT).show();
                        } else if (getVerifyCode().length() != LENGTH_USER_VERIFY_CODE) {
                            Toast.makeText(getBaseActivity(), R.string.verifycode_format_error, Toast.LENGTH_SHORT).show();
                        } else if (!StringUtils.isPassworldMatcher(getPassword())) {
                            Toast.makeText(getBaseActivity(), R.string.passworld_illustrate, Toast.LENGTH_SHORT).show();
                        } else {

                            new EmptyCallback(this);
                            // The trimmed values are sent with a null last argument.
                            presenter.registerStudent(this, getPhone(), getPassword(), getUsername(), getVerifyCode(), null);
                        }
                    }
                }

            } else if (R.id.backView == viewId) {
                //埋点：返回位置，登陆
                AppLogger.getInstance().logEvent(getPhone(), null, getVerifyCode(), null, null, null, null, null);

                getBaseActivity().onBackPressed();

            } else if (R.id.login_btn_getcode == viewId) {
                // Only the trimmed length is checked here, not the characters, so any 11
                // characters pass.
                boolean isLegal = getPhone().length() == LENGTH_USER_PHONE; //11位校验
                if (!isLegal) {
                    Toast.makeText(getBaseActivity(), R.string.number_format_error, Toast.LENGTH_SHORT).show();
                } else {
                    // State 2 is recorded on every legal click, even when the countdown value
                    // blocks the request.
                    UserRegisterInfo.getInstance().setState(2);
                    if (60 == countdownSeconds) {
                        // The button is disabled before the request is sent, so a second tap
                        // cannot start another request meanwhile.
                        getCodeText.setEnabled(false);
                        //获取验证码
                        presenter.requestVerifyCode(this, getPhone(), handler, 2, null);
                    }
                }
            } else if (R.id.login_goto_login == viewId) {

                finishActivity();

            }
        }


    }


    /**
     * Returns the trimmed text, or an empty string when called before initView has found the
     * field; the other three getters follow the same rule.
     */
    public String getUsername() {
        return usernameEdit != null ? usernameEdit.getText().toString().trim() : "";
    }

    public String getPhone() {
        return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
    }

    public String getVerifyCode() {
        return codeEdit != null ? codeEdit.getText().toString().trim() : "";
    }

    public String getPassword() {
        return passwordEdit != null ? passwordEdit.getText().toString().trim() : "";
    }




    /**
     * Builds the dialog on the first call and only re-shows the cached one afterwards, so buttons
     * and texts are set up once.
     */
    final void showRegisterTipsDialog() {

        if (dialog == null) {
            dialog = new AlertDialog.Builder(getBaseActivity()).create();
            // The dialog is shown before its window is resized and its content set, so the custom
            // layout replaces the one AlertDialog installs when first shown.
            dialog.show();
            // MATCH_PARENT for both width and height makes the dialog window fill the screen.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            Window window = dialog.getWindow();
            View windowView = View.inflate(getBaseActivity(), R.layout.public_title_dialog_of_two_button_orange, null);
            window.setContentView(windowView);

            TextView positiveBtn = (TextView) windowView.findViewById(R.id.tvPositive);
            positiveBtn.setText("去登录");
            // Both buttons get listeners that hold this fragment: the positive one a finish
            // listener, the negative one a clear listener.
            positiveBtn.setOnClickListener(new DialogFinishClickListener(this));
            TextView negativeBtn = (TextView) windowView.findViewById(R.id.tvNegative);
            negativeBtn.setOnClickListener(new DialogClearClickListener(this));
            negativeBtn.setText("取消");

            TextView titleTextView = (TextView) windowView.findViewById(R.id.tvTitle);
            titleTextView.setText(attachedContext.getString(R.string.login_register_tips_title));


            TextView contentView = (TextView) windowView.findViewById(R.id.tvContent);


            contentView.setText(attachedContext.getString(R.string.login_register_tips_content));

            contentView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.courseslist_text_color2));
        } else {
            dialog.show();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so none reach the fragment after it is destroyed.
        releaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
        // Copies the current phone and code into UserRegisterInfo on every pause; the password
        // step reads both back from there when it registers.
        userRegisterInfo.setRegisterPhone(getPhone());
        userRegisterInfo.setRegisterVerifyCode(getVerifyCode());
    }

    /**
     * 学生详细信息注册成功之后，进行选择角色
     *
     * @param userInfo
     */
    public void onRegisterSuccess(UserInfoResp userInfo) {
        // Calls hidenProgessDialog first, then stores the phone from the field as the account id
        // before opening the role chooser.
        hidenProgessDialog();

        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.setAccountId(getPhone());

        ChooseRoleAlertDialog dialog = new ChooseRoleAlertDialog(this, userInfo);
        dialog.showDialog();

    }

    @Override
    public void initData() {
        titleView.setText("注册");
        // Starts masked, matching the selected state that onClick reads.
        passwordToggle.setSelected(true);

        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nextButton.setEnabled(true);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        clearUsernameView.setOnClickListener(this);
        clearPhoneView.setOnClickListener(this);
        clearCodeView.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // The code field is also a click target; no branch matches its id, so only the base
        // handler acts on it.
        codeEdit.setOnClickListener(this);
        gotoLoginText.setOnClickListener(this);
        // This one watcher is attached to both the username and password fields. The username also
        // gets a second watcher, and the phone and code fields get one each.
        textWatcher = new RegisterEmojiFilterWatcher(this);
        usernameEdit.addTextChangedListener(textWatcher);
        usernameEdit.addTextChangedListener(new UsernameWatcher(this));
        phoneEdit.addTextChangedListener(new RegisterInputWatcher(this));
        codeEdit.addTextChangedListener(new RegisterPhoneWatcher(this));
        passwordEdit.addTextChangedListener(textWatcher);
    }


    public void releaseHandler() {
        // A null token removes every pending callback and message from the handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
