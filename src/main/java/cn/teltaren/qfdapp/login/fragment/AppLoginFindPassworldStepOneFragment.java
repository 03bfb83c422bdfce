/*
 * First step of password recovery: the user enters a phone number and an SMS code. "Get code" asks
 * AccountManager to send a code, passing countdownHandler and a callback. countdownSeconds equal
 * to 60 is treated as "no countdown running". "Next" validates both fields, then pushes step two
 * with the phone and code as fragment arguments.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.activity.AppLoginFindPassworldActivity;

/**
 * @description :第一步找回密码
 */
public class AppLoginFindPassworldStepOneFragment extends AppLoginBaseFragment {
    //UI
    ImageView clearPhoneButton, clearCodeButton;
    private EditText phoneEdit;
    EditText codeEdit;

    TextView getCodeButton, nextButton, resultView;

    private LinearLayout backLayout;
    private TextView titleView;
    //sms
    private AccountManager smsHelper;

    /**
     * Argument keys must match the ones step two reads back from its Bundle.
     */
    private String phoneArgKey = "number";


    private String codeArgKey = "verificationCode";

    /**
     * Stops "next" from pushing step two more than once. It is cleared in onResume, so coming back
     * to this screen allows another attempt.
     */
    private boolean nextPending;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsHelper = new AccountManager();
        rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_findpassworld_one, null);
    }

    @Override
    public void initView(View view) {
        backLayout = (LinearLayout) view.findViewById(R.id.backView);
        titleView = (TextView) view.findViewById(R.id.actionbar_title);
        phoneEdit = (EditText) view.findViewById(R.id.login_ed_phone);
        nextButton = (TextView) view.findViewById(R.id.login_btn_next);
        resultView = (TextView) view.findViewById(R.id.login_tv_show_result);
        codeEdit = (EditText) view.findViewById(R.id.login_ed_code);
        getCodeButton = (TextView) view.findViewById(R.id.login_btn_getcode);

        clearPhoneButton = (ImageView) view.findViewById(R.id.login_clear_phone);
        clearCodeButton = (ImageView) view.findViewById(R.id.login_clear_code);

        // If the view is rebuilt while countdownSeconds is not 60, the get-code button starts
        // disabled.
        if (countdownSeconds != 60) {
            getCodeButton.setEnabled(false);
        }

        // super runs last so initData and setListener see the widgets assigned above.
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the phone also clears the code, since a code belongs to a number.
        if (R.id.login_clear_phone == id) {
            clearPhoneButton.setVisibility(View.INVISIBLE);
            phoneEdit.setText("");
            codeEdit.setText("");
        } else if (R.id.login_clear_code == id) {
            clearCodeButton.setVisibility(View.INVISIBLE);
            codeEdit.setText("");
        } else {
            // super closes the keyboard. Its double-click return does not stop the branches below.
            super.onClick(v);
            if (R.id.login_btn_next == id) {
                // Checks run in order: either field empty, then phone not 11 characters, then code
                // not 6 characters. For example, phone "1380000" (7 characters) with code "123456"
                // shows the number format toast.
                if (TextUtils.isEmpty(getPhone()) || TextUtils.isEmpty(getCode())) {
                    Toast.makeText(getBaseActivity(), R.string.phone_verifycode_error, Toast.LENGTH_SHORT).show();
                } else if (getPhone().length() != 11) {
                    Toast.makeText(getBaseActivity(), R.string.number_format_error, Toast.LENGTH_SHORT).show();

                } else if (getCode().length() != 6) {
                    Toast.makeText(getBaseActivity(), R.string.verifycode_format_error, Toast.LENGTH_SHORT).show();
                } else if (!nextPending) {
                    nextPending = true;
                    // Step two's onCreate reads the phone and code from this Bundle.
                    AppLoginFindPassworldStepTwoFragment fragment = new AppLoginFindPassworldStepTwoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(phoneArgKey, getPhone());
                    bundle.putString(codeArgKey, getCode());
                    fragment.setArguments(bundle);
                    ((AppLoginFindPassworldActivity) getBaseActivity()).replaceFragment(fragment, true);
                }
            } else if (R.id.login_btn_getcode == id) {
                // Sends a request only for an 11-character phone and only when no countdown is
                // running.
                if (getPhone().length() != 11) {
                    Toast.makeText(getBaseActivity(), R.string.number_format_error, Toast.LENGTH_SHORT).show();
                } else if (60 == countdownSeconds) {
                    // The button is disabled before the request and resultView is emptied.
                    getCodeButton.setEnabled(false);
                    resultView.setVisibility(View.VISIBLE);
                    resultView.setText("");
                    // The handler passed here is the same one cancelCountdown clears; the callback
                    // receives this fragment.
                    smsHelper.requestVerifyCode(this, getPhone(), countdownHandler, 1, new VerifyCodeCallback(this));
                }
            } else if (R.id.backView == id) {
                getBaseActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        nextPending = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown messages so none arrive after the fragment is destroyed.
        cancelCountdown();
    }

    @Override
    public void initData() {
        titleView.setText("找回密码");
    }

    @Override
    public void setAdapter() {

    }



    @Override
    public void setListener() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearCodeButton.setOnClickListener(this);
        // The watchers receive this fragment so they can act on its fields.
        phoneEdit.addTextChangedListener(new FindPasswordPhoneWatcher(this));
        codeEdit.addTextChangedListener(new FindPasswordCodeWatcher(this));
    }

    //*************************************************************************************************************************************
    // 验证码计时
    //*************************************************************************************************************************************
    public void cancelCountdown() {
        // A null token removes every pending callback and message on this handler.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    //*************************************************************************************************************************************
    // inner utils
    //*************************************************************************************************************************************

    final String getPhone() {
        // Trimmed, and "" before the view exists. For example, " 13800000000 " counts as 11
        // characters.
        return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
    }

    final String getCode() {
        return codeEdit != null ? codeEdit.getText().toString().trim() : "";
    }

    //*************************************************************************************************************************************
    // 验证码计时
    //*************************************************************************************************************************************


    String hintText = "验证码已发送手机";
    /**
     * 60 means idle. The click and initView checks compare against it to decide whether a new code
     * may be requested.
     */
    int countdownSeconds = 60;

    /**
     * Created at field initialisation, so cancelCountdown in onDestroy always has a handler, even
     * if no view was built.
     */
    Handler countdownHandler = new FindPasswordCountdownHandler(this);


}
