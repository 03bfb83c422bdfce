/*
 * Form that completes a user's profile with grade, school and real name, then submits it to the
 * server. Grade and school are chosen on other screens started with plain startActivity, not for a
 * result. The outcome is read back from the UserRegisterInfo singleton in onResume, which runs
 * each time this screen returns to the front. Confirm validates the fields, builds a
 * CompleteUserInfoReq from the stored codes and the typed name, and sends it asynchronously with
 * CompleteInfoCallback; saveUserInfoLocally writes the same values into the cached UserInfoBean.
 * Cancel and back both clear the singleton. The activity registers as the LoginManager callback in
 * onCreate and clears it on login success, login failure and destroy.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.CompleteUserInfoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class SettingPhoneCompleteAccountInfoActivity extends BaseActivity implements View.OnClickListener, ConfMemberListener {


    private static final int MIN_GRADE_TYPE = 1;
    /**
     * Sent as completeType on every submission.
     */
    private static final int COMPLETE_TYPE = 2;
    private TextView titleView, cancelView, confirmButton;
    private EditText nameEdit, gradeEdit, schoolEdit;
    private String gradeId, schoolCode, provinceCode, areaCode;
    private String realName, gradeName, schoolName;
    private CompleteUserInfoReq completeReq;
    private Context context;
    private int gradeLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completeinfo_layout);
        context = this;
        initViews();
        // Registers this activity as LoginManager's callback; loginOk, loginDidFail and onDestroy
        // each clear it again.
        LoginManager.setCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
        UserRegisterInfo registerInfo = UserRegisterInfo.getInstance();

        // A grade picked during this registration flow takes precedence; otherwise the grade
        // already stored in the cached user info is used.
        if (!TextUtils.isEmpty(registerInfo.getRegisterGradeName())){
            gradeName = registerInfo.getRegisterGradeName();
            gradeId = registerInfo.getRegisterGradeId();
        }else {
            gradeName = userInfoBean.getGradeName();
            gradeId = userInfoBean.getGradeCode();
        }

        // Province, area and school codes come only from the registration singleton, so they can
        // be null until a school has been chosen. The school field is overwritten only when a
        // school name exists and otherwise keeps its current text.
        provinceCode = registerInfo.getRegisterProvinceCode();
        areaCode = registerInfo.getRegisterAreaCode();
        schoolCode = registerInfo.getRegisterSchoolCode();
        if (!TextUtils.isEmpty(registerInfo.getRegisterSchoolName()))
            schoolEdit.setText(registerInfo.getRegisterSchoolName());
        gradeEdit.setText(gradeName);
    }

    private void initViews() {
        findViewById(R.id.back_arrow).setVisibility(View.GONE);
        cancelView = (TextView) findViewById(R.id.back_title);
        cancelView.setText("取消");
        cancelView.setVisibility(View.VISIBLE);
        cancelView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        titleView.setText("完善信息");
        confirmButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        gradeEdit = (EditText) findViewById(R.id.complete_grade_id);
        gradeEdit.setOnClickListener(this);
        schoolEdit = (EditText) findViewById(R.id.complete_school_id);
        schoolEdit.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.complete_name_id);
        // The name field gets a LimiteTextWatcher configured with 10 and the username error
        // message formatted with 10.
        nameEdit.addTextChangedListener(new LimiteTextWatcher(nameEdit, 10, String.format(getResources().getString(R.string.username_format_error), 10), null));

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_title) {
            // Discards any grade or school picked so far before leaving, so a later visit starts
            // clean.
            UserRegisterInfo.getInstance().cleanUserRegisterInfo();
            finish();
        } else if (id == R.id.actionbar_right_textButton) {
            // realName is stored trimmed, and that trimmed value is what gets validated, sent and
            // later saved.
            realName = nameEdit.getEditableText().toString().trim();
            if (validateInput()) {
                submitCompleteInfo();
            }
        } else if (id == R.id.complete_grade_id) {
            openGradePage();
        } else if (id == R.id.complete_school_id) {
            openSchoolPage();
        }
    }
    @Override
    public void onBackPressed() {
        // Back discards the registration choices in the same way the cancel view does.
        super.onBackPressed();
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
    }

    /**
     * Checks grade, school text, name presence, name format and sensitive words, in that order,
     * and stops at the first failure. Each of the first four shows a toast; the sensitive-word
     * branch shows none here. Grade is judged by gradeName and school by the visible text rather
     * than schoolCode, so typed school text with no chosen code passes.
     */
    private boolean validateInput() {
        if (StringUtils.isEmpty(gradeName)) {
            Toast.makeText(this, R.string.complete_userinfo_grade_string, Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isEmpty(schoolEdit.getEditableText().toString().trim())) {
            Toast.makeText(this, R.string.complete_userinfo_school_string, Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isEmpty(realName)) {
            Toast.makeText(this, R.string.complete_userinfo_name_string, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isRealNameMatcher(realName)) {
            ToastUtils.toastShort(this, R.string.complete_userinfo_name_error);
            return false;
        }else if (StringUtils.isContainSensitive(this, realName)) {
            return false;
        }
        return true;
    }

    private void openGradePage() {
        startActivity(new Intent(this, SettingPhoneCompleteGradeActivity.class));

    }

    private void openSchoolPage() {
        // Puts the current gradeId into the singleton before starting the school chooser, so that
        // screen can read it.
        UserRegisterInfo.getInstance().setRegisterGradeId(gradeId);
        // Started by an action string, so the target must declare a matching intent filter.
        startActivity(new Intent("cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void submitCompleteInfo() {

        String openId = null;
        int type = 0;
        // Without bound third-party info, openId stays null and type stays 0.
        if (UserInfoHelper.getUserInfo().getBind3rdInfo()!=null) {
            openId = UserInfoHelper.getUserInfo().getBind3rdInfo().getOpenId();
            type = UserInfoHelper.getUserInfo().getBind3rdInfo().getType();
        }
        String token = UserInfoHelper.getToken();
        completeReq = new CompleteUserInfoReq();
        completeReq.setType(type);
        completeReq.setCity(areaCode);
        completeReq.setGradeId(gradeId);
        completeReq.setOpenId(openId);
        completeReq.setProvince(provinceCode);
        completeReq.setRealname(realName);
        completeReq.setSchoolCode(schoolCode);
        completeReq.setCompleteType(COMPLETE_TYPE);
        // The request body is wrapped with ProjectConfig.REQUEST_STYLE, and the token travels as a
        // separate argument to completeUserInfo.
        BaseRequestT<CompleteUserInfoReq> userInfoReqT = new BaseRequestT<CompleteUserInfoReq>(ProjectConfig.REQUEST_STYLE, completeReq);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).completeUserInfo(token, userInfoReqT);
        // Runs asynchronously; the response is handled by CompleteInfoCallback, which receives
        // this activity and the call.
        call.enqueue(new CompleteInfoCallback(this, this, call));
    }

    public boolean checkLogin() {
        return LoginManager.login(null, this.context);
    }

    /**
     * Copies the profile into the cached UserInfoBean and then persists it through UserInfoHelper
     * and AppPreferences. Province, area and school come from UserRegisterInfo; grade and name
     * come from this activity's fields. It has no caller in this class and is visible to the rest
     * of the package.
     */
    final void saveUserInfoLocally() {
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
        userInfoBean.setProvinceCode(UserRegisterInfo.getInstance().getRegisterProvinceCode());
        userInfoBean.setProvinceName(UserRegisterInfo.getInstance().getRegisterProvinceName());
        userInfoBean.setAreaName(UserRegisterInfo.getInstance().getRegisterAreaName());
        userInfoBean.setAreaCode(UserRegisterInfo.getInstance().getRegisterAreaCode());
        userInfoBean.setGradeName(gradeName);
        userInfoBean.setGradeCode(gradeId);
        userInfoBean.setSchoolCode(UserRegisterInfo.getInstance().getRegisterSchoolCode());
        userInfoBean.setSchoolName(UserRegisterInfo.getInstance().getRegisterSchoolName());
        userInfoBean.setName(realName);
        UserInfoHelper.setUserInfo(userInfoBean);

        AppPreferences.getInstance().setUserInfoOnceByThirdLogin(userInfoBean);

    }
    @Override
    public void authRequire(String url, String resultstring) {

    }

    @Override
    public void loginOk() {
        LoginManager.clearCallback();
    }

    @Override
    public void logoutOk() {
        // After a logout, starts a new login through checkLogin.
        checkLogin();
    }

    @Override
    public void logouted() {

    }

    @Override
    public void loginDidFail() {
        // The callback is cleared on failure as well as success, so later LoginManager events no
        // longer reach this screen.
        LoginManager.clearCallback();
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so LoginManager is not left pointing at a destroyed
        // activity.
        LoginManager.clearCallback();
        super.onDestroy();
    }
}
