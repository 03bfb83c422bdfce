/*
 * Lets the user change their password using three inputs (old, new and confirm) and an action-bar
 * text button that validates and submits. onClick requires the new and confirm entries to be at
 * least 6 characters long and equal; the old password is not checked here. submitChangePwd sends
 * the stored account id as the phone field, together with the old and new passwords, through
 * UserInfoApi.changePwd. AlterPwdCallback handles the result.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

/**
 * Description 修改密码（Phone）
 */
public class SettingPhoneAlterPwdActivity extends BaseActivity implements
        OnClickListener {

    private LinearLayout backButton;
    private TextView titleView;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    /**
     * Read once from AppPreferences when the views are set up, then sent as the phone field of the
     * request.
     */
    private String accountId;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_update_pwd_fragment);
        initViews();
        bindListeners();
    }

    /**
     * 初始化界面元素
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.backView);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("修改密码");

        oldPwdInput = (EditText) findViewById(R.id.setting_update_pwd_old_passward_id);
        newPwdInput = (EditText) findViewById(R.id.setting_update_pwd_passward_id);
        confirmPwdInput = (EditText) findViewById(R.id.setting_update_pwd_confirm_passward_id);
        accountId = AppPreferences.getInstance().getAccountId();
        // The shared action-bar text button is shown and wired here as the save action, separately
        // from bindListeners.
        saveButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            finish();
        } else if (id == R.id.actionbar_right_textButton) {
            String str1 = newPwdInput.getEditableText().toString();
            String str2 = confirmPwdInput.getEditableText().toString();
            // Length is checked before equality. For example, "abc12" in both fields gives the
            // length message, while "abcdef" and "abcdeg" pass the length check and give the
            // mismatch message.
            if (str1.length() < 6 || str2.length() < 6) {
                ToastUtils.toast(SettingPhoneAlterPwdActivity.this,
                        "密码长度不能少于6位", 1);
            }else if (!str1.equals(str2)) {
                ToastUtils.toast(SettingPhoneAlterPwdActivity.this,
                        "输入的新密码跟确认密码不一致", 1);
            } else {
                // Reached only when both entries are 6 or more characters and identical.
                submitChangePwd();
            }
        }
    }

    private void submitChangePwd() {
        ChangePwdReq cp = new ChangePwdReq();
        // The account id goes into the phone field.
        cp.setPhone(accountId);
        cp.setOldPassword(oldPwdInput.getEditableText().toString());
        // The new password is taken from the new-password input; the confirm input is used only
        // for the check in onClick.
        cp.setPassword(newPwdInput.getEditableText().toString());
        BaseRequestT<ChangePwdReq> params = new BaseRequestT<ChangePwdReq>(
                ProjectConfig.REQUEST_STYLE, cp);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .changePwd(UserInfoHelper.getToken(), params);
        // The dialog is shown before the request is queued; AlterPwdCallback is given the call and
        // this activity.
        showProgessDialog(R.string.common_note,
                R.string.common_loading);
        call.enqueue(new AlterPwdCallback(SettingPhoneAlterPwdActivity.this,
                SettingPhoneAlterPwdActivity.this, call));
    }
}
