/*
 * Login screen with two modes: account/password and phone/SMS code. The mode is not stored in a
 * field; it is read from whether codeLayout is visible, and switchLoginMode flips it. Field values
 * are saved on pause and restored on resume, overriding the credentials kept in AppPreferences.
 * Login requests go through AccountManager; showRoleDialog writes the credentials back to
 * preferences. A result code of 20 from another activity triggers a login with the stored
 * credentials.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.activity.AppLoginFindPassworldActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepOneActivity;

import java.util.regex.Pattern;

/**
 * @description :登录主页面
 */
public class AppLoginMainFragment extends AppLoginBaseFragment {
    //返回键
    private LinearLayout backLayout;
    private TextView titleView;
    //UI
    ImageView clearPhoneButton, clearPasswordButton, clearCodeButton;
    private TextView registerButton;

    private RelativeLayout passwordLayout, codeLayout;

    private EditText phoneEdit;//手机
    EditText passwordEdit;//密码
    EditText codeEdit;//手机验证码

    private TextView tipView;
    TextView loginButton, getCodeButton;//登录,获取验证码

    private TextView smsToAccountsButton, accountsToSmsButton;//手机->账号登录,账号->手机登录
    private TextView findPasswordButton;//找回密码

    /**
     * Set in onCreate from getActivity(), so it is null until then.
     */
    private Context context;

    private AccountManager loginHelper;

    private Pattern passwordPattern = Pattern.compile("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$");

    //控件值的暂存
    private String savedPhone;
    private String savedPassword;
    private String savedCode;

    //验证码计时
    int countdownSeconds = 60;
    Handler countdownHandler = new MainCountdownHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_login, null);
        context = getActivity();
        loginHelper = new AccountManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are applied first, then any non-empty saved value overrides them. For
        // example, if preferences hold account A and the user had typed B before pausing, B is
        // shown.
        String accountId = AppPreferences.getInstance().getAccountId();
        String passworld = AppPreferences.getInstance().getPassWorld();
        phoneEdit.setText(accountId);
        passwordEdit.setText(passworld);

        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordEdit.setText(savedPassword);
        }
        if (!TextUtils.isEmpty(savedCode)) {
            codeEdit.setText(savedCode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is hidden and the fields snapshotted so that onResume can restore
        // what the user typed.
        hidenProgessDialog();
        savedPhone = getPhone();
        savedPassword = getPassword();
        savedCode = getCode();
    }

    @Override
    public void initView(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.backView);
        registerButton = (TextView) view.findViewById(R.id.login_register);

        passwordLayout = (RelativeLayout) view.findViewById(R.id.login_ed_passworlds);
        codeLayout = (RelativeLayout) view.findViewById(R.id.login_ed_codes);

        phoneEdit = (EditText) view.findViewById(R.id.login_ed_phone);
        passwordEdit = (EditText) view.findViewById(R.id.login_ed_passworld);
        codeEdit = (EditText) view.findViewById(R.id.login_ed_code);
        loginButton = (TextView) view.findViewById(R.id.login_btn_login);

        smsToAccountsButton = (TextView) view.findViewById(R.id.login_sms2accounts);
        accountsToSmsButton = (TextView) view.findViewById(R.id.login_accounts2sms);

        findPasswordButton = (TextView) view.findViewById(R.id.login_find_passworld);

        getCodeButton = (TextView) view.findViewById(R.id.login_btn_getcode);

        clearPhoneButton = (ImageView) view.findViewById(R.id.login_clear_image_phone);
        clearPasswordButton = (ImageView) view.findViewById(R.id.login_clear_image_passworld);
        clearCodeButton = (ImageView) view.findViewById(R.id.login_clear_image_code);

        // super last so setListener finds every widget assigned above.
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear buttons return before the keyboard and double-click handling below.
        if (R.id.login_clear_image_phone == id) {
            clearPhoneButton.setVisibility(View.INVISIBLE);
            phoneEdit.setText("");
        } else if (R.id.login_clear_image_passworld == id) {
            clearPasswordButton.setVisibility(View.INVISIBLE);
            passwordEdit.setText("");
        } else if (R.id.login_clear_image_code == id) {
            clearCodeButton.setVisibility(View.INVISIBLE);
            codeEdit.setText("");
        } else {
            // This class repeats the base behaviour inline instead of calling super.onClick, so
            // this return ends the whole click.
            KeyboardUtil.closeKeyboard(getBaseActivity());
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            if (R.id.login_btn_login == id) {//登录
                // Order of checks: phone must be 11 characters, then the code (SMS mode) or
                // password (account mode) must pass its format check, then the emptiness checks,
                // and only then the request.
                if (getPhone().length() != 11) {
                    Toast.makeText(getBaseActivity(), R.string.number_format_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (isSmsMode()) {
                        // SMS codes must be exactly 6 characters.
                        if (getCode().length() != 6) {
                            Toast.makeText(getBaseActivity(), R.string.verifycode_format_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (!StringUtils.isPassworldMatcher(getPassword())) {
                            Toast.makeText(getBaseActivity(), R.string.passworld_illustrate, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (isSmsMode()) {
                        if (TextUtils.isEmpty(getCode())) {
                            Toast.makeText(getBaseActivity(), R.string.verifycode_null_error, Toast.LENGTH_SHORT).show();
                        } else {
                            // SMS login sends phone and code, with null as the last argument.
                            loginHelper.requestTimeForCheck(this, getPhone(), getCode(), null);
                        }
                    } else {
                        if(TextUtils.isEmpty(getPassword())){
                            Toast.makeText(getBaseActivity(), R.string.passworld_null_error, Toast.LENGTH_SHORT).show();
                        }else{
                            // Password login sends the phone and the untrimmed password.
                            loginHelper.requestTimeForLogin(this, getPhone(), getPassword(), null);
                        }

                    }
                }
            } else if (R.id.login_find_passworld == id) {
                if (!BtnClickUtils.isFastDoubleClick()) {
                    BaseActivity activity = getBaseActivity();
                    activity.startActivity(new Intent(activity, AppLoginFindPassworldActivity.class));
                }
            } else if (R.id.login_register == id) {
                if (!BtnClickUtils.isFastDoubleClick()) {
                    BaseActivity activity = getBaseActivity();
                    // Started with request code 0; onActivityResult below acts on result code 20.
                    activity.startActivityForResult(new Intent(activity, AppLoginRegisterStepOneActivity.class), 0);
                }
            } else if (R.id.login_accounts2sms == id) {
                if (!BtnClickUtils.isFastDoubleClick()) {
                    // Both mode buttons call the same toggle; only one of them is visible at a
                    // time.
                    switchLoginMode();
                }
            } else if (R.id.login_sms2accounts == id) {
                if (!BtnClickUtils.isFastDoubleClick()) {
                    switchLoginMode();
                }
            } else if (R.id.login_btn_getcode == id) {
                if (!BtnClickUtils.isFastDoubleClick()) {
                    if (getPhone().length() != 11) {
                        Toast.makeText(getBaseActivity(), R.string.number_format_error, Toast.LENGTH_SHORT).show();
                    } else if (60 == countdownSeconds) {
                        getCodeButton.setEnabled(false);
                        loginHelper.requestVerifyCode(this, getPhone(), countdownHandler, 1, null);
                    }
                }

            } else if (R.id.actionbar_title == id) {
                DebugUtils.openDebugMode(getContext());
            }
        }
    }

    public void showRoleDialog(UserInfoResp resp) {
        // These stored values are what onResume and onActivityResult read back later. Registration
        // info is cleared before the role dialog opens.
        AppPreferences.getInstance().setAccountId(getPhone());
        AppPreferences.getInstance().setPassWorld(getPassword());
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
        new ChooseRoleAlertDialog(this, resp).showDialog();
    }

    @Override
    public void initData() {
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        loginButton.setOnClickListener(this);
        smsToAccountsButton.setOnClickListener(this);
        accountsToSmsButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new MainAccountWatcher(this));
        passwordEdit.addTextChangedListener(new MainPasswordWatcher(this));
        codeEdit.addTextChangedListener(new MainSecondPasswordWatcher(this));
    }

    private void switchLoginMode() {
        // Both secret fields are emptied so a value from one mode is not kept in the other.
        passwordEdit.setText("");
        codeEdit.setText("");


        // Only when idle is the get-code button re-enabled, and only if a phone number is present.
        if (countdownSeconds == 60) {
            getCodeButton.setEnabled(getPhone().length() > 0);
        }

        // isSmsMode reads the visibility before it changes, so this branch switches from password
        // mode to SMS mode.
        if (!isSmsMode()) {
            passwordLayout.setVisibility(View.INVISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            findPasswordButton.setVisibility(View.INVISIBLE);
            smsToAccountsButton.setVisibility(View.VISIBLE);
            accountsToSmsButton.setVisibility(View.INVISIBLE);
            // Login is enabled only when both phone and code are non-empty. For example, a phone
            // with an empty code leaves the button disabled.
            loginButton.setEnabled(getPhone().length() <= 0 || getCode().length() <= 0 ? false : true);
        } else {
            passwordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.INVISIBLE);
            findPasswordButton.setVisibility(View.VISIBLE);
            smsToAccountsButton.setVisibility(View.INVISIBLE);
            accountsToSmsButton.setVisibility(View.VISIBLE);
            loginButton.setEnabled(getPhone().length() <= 0 || getPassword().length() <= 0 ? false : true);
        }
    }


    //*************************************************************************************************************************************
    // 验证码计时
    //*************************************************************************************************************************************
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops queued countdown messages once the fragment is destroyed.
        cancelCountdown();
    }

    public void cancelCountdown() {
        countdownHandler.removeCallbacksAndMessages(null);
    }

    //*************************************************************************************************************************************
    // inner utils
    //*************************************************************************************************************************************

    final String getPhone() {
        return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
    }

    final String getCode() {
        return codeEdit != null ? codeEdit.getText().toString().trim() : "";
    }

    final String getPassword() {
        // The password is not trimmed, so leading or trailing spaces are sent as typed.
        return passwordEdit != null ? passwordEdit.getText().toString() : "";
    }


    final boolean isSmsMode() {
        // The mode comes straight from codeLayout's visibility; the starting mode is whatever the
        // layout first shows.
        return codeLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 triggers an automatic login, but only if both the stored account and
        // password are non-empty.
        if (resultCode == 20) {
            String accountId = AppPreferences.getInstance().getAccountId();
            String passworld = AppPreferences.getInstance().getPassWorld();
            if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(passworld)) {
                phoneEdit.setText(accountId);
                passwordEdit.setText(passworld);

                loginHelper.requestTimeForLogin(this, accountId, passworld, null);

            }
        }
    }
}
