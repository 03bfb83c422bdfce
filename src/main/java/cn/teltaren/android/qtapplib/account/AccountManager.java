/*
 * Runs the account flows against the user-info and base-data HTTP APIs: verify codes, login, login
 * checks, password reset, phone lookup, student registration and school search. Each public entry
 * wraps its request body in BaseRequestT with ProjectConfig.REQUEST_STYLE, enqueues the Retrofit
 * call, and hands the response to a callback object that keeps a reference back to this manager.
 * Several flows run in two steps: a server-time request goes first, and its callback feeds the
 * time into a package-private method here, as ServerTimeCallBack does with sendVerifyCode. Results
 * reach the caller through AccountListener, and for verify codes also through a Handler.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Handler;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.BaseDataApi;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.baseData.SchoolReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ResetPwdReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.StudentRegistReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class AccountManager {


    /**
     * Handler message codes; ServerTimeCallBack sends REQUEST_CODE_FAILURE to the caller's Handler
     * when the server-time request fails.
     */
    public static final int REQUEST_CODE_SUCCESS = 100;
    public static final int REQUEST_CODE_FAILURE = 200;
    /**
     * loadSchoolsByArea shows the progress dialog only when the requested page equals this value.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * Verify-code purposes given to sendVerifyCode, which forwards 0 to TYPE_RESET as their digit
     * and sends "0" for anything larger.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_RESET = 2;
    /**
     * Prefixes for verbose log lines; ServerTimeCallBack puts TIME_ERROR_MSG in front of the error
     * code and message when the time request fails.
     */
    public static final String TIME_ERROR_MSG = "获取验证码前获取服务器时间onCodeError";
    public static final String VERIFY_CODE_ERROR_MSG = "获取验证码onCodeError";

    /**
     * First step of sending a verify code: the server time is fetched first because the code
     * request is built with it. On success ServerTimeCallBack calls sendVerifyCode with that time;
     * on failure it hides the dialog shown here. A null fragment skips the dialog but is still
     * passed along.
     */
    public void requestVerifyCode(BaseFragment baseFragment, String accountId, Handler handler, int type, AccountListener listener) {
        BaseRequestT<BaseReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading, false);
        }
        call.enqueue(new ServerTimeCallBack(this, baseFragment, call, baseFragment, accountId, handler, type, listener));
    }

    /**
     * Second step, called from ServerTimeCallBack with the server's current time. The type check
     * maps the purpose into the request's string field: 1 becomes "1", 2 becomes "2", while 5 is
     * above TYPE_RESET and becomes "0". A negative value passes the check and is sent unchanged.
     * The response goes to VerifyCodeCallback together with the handler and listener.
     */
    void sendVerifyCode(final BaseFragment baseFragment, final String accountId, String time, final Handler handler, final int type, final AccountListener listener) {
        final VerifyCodeReq codeReq = new VerifyCodeReq(accountId, time);
        if (TYPE_RESET >= type) {
            codeReq.setType(type + "");
        } else {
            codeReq.setType("0");
        }
        BaseRequestT<VerifyCodeReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, codeReq);
        Call<ResponseT<VerifyCodeResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getVerifyCode(baseRequest);
        call.enqueue(new VerifyCodeCallback(this, baseFragment, call, baseFragment, handler, type, listener));
    }

    /**
     * Fetches the server time before a phone and verify-code check; ServerTimeLoginCallback
     * receives the phone and code along with the time response.
     */
    public void requestTimeForCheck(BaseFragment baseFragment, String phone, String verifyCode, AccountListener listener) {
        BaseRequestT<BaseReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading, false);
        }
        call.enqueue(new ServerTimeLoginCallback(this, baseFragment, call, baseFragment, phone, verifyCode, listener));
    }

    /**
     * Sends a verify-login request built from the account, a server time string and the value
     * passed as pwd; UserInfoByAccountCallback also gets the account id. Unlike login2, it opens
     * its own progress dialog.
     */
    final void verifyLogin2(BaseFragment baseFragment, final String accountId, String time, String pwd, final AccountListener listener) {
        final UserInfoReq req = new UserInfoReq(accountId, time, pwd);
        BaseRequestT<UserInfoReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<UserInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).verifyLogin(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading, false);
        }
        call.enqueue(new UserInfoByAccountCallback(this, baseFragment, call, baseFragment, listener, accountId));
    }

    /**
     * Login entry point: fetches the server time and hands accountId and the second string to
     * ServerTimeSyncCallback. RegisterCallBack calls this right after a successful registration,
     * passing the phone and password it registered with.
     */
    public void requestTimeForLogin(BaseFragment baseFragment, final String accountId, final String verifyCode, final AccountListener listener) {
        BaseRequestT<BaseReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<ServerTime>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading, false);
        }
        call.enqueue(new ServerTimeSyncCallback(this, baseFragment, call, baseFragment, accountId, verifyCode, listener));
    }

    /**
     * Sends the login request with account, server time and password. No dialog is opened here;
     * UserInfoWithPasswordCallback receives the account id and password with the response.
     */
    final void login2(BaseFragment baseFragment, final String accountId, String time, final String password, final AccountListener listener) {
        final UserInfoReq req = new UserInfoReq(accountId, time, password);
        BaseRequestT<UserInfoReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<UserInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).login(baseRequest);
        call.enqueue(new UserInfoWithPasswordCallback(this, baseFragment, call, baseFragment, listener, accountId, password));
    }

    /**
     * Sends phone, verify code and new password in one request, with no server-time step; the
     * response goes to LogoutCallback with the account id.
     */
    public void resetPassword2(BaseFragment baseFragment, String accountId, String verifyCode, String password, final AccountListener listener) {
        ResetPwdReq req = new ResetPwdReq();
        req.setPhone(accountId);
        req.setVerifyCode(verifyCode);
        req.setPassword(password);
        BaseRequestT<ResetPwdReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).resetPassword(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading);
        }
        call.enqueue(new LogoutCallback(this, baseFragment, call, baseFragment, accountId, listener));
    }

    /**
     * Calls the isExist endpoint with the phone and uuid; PhoneExistCallback gets the listener for
     * the answer.
     */
    public void checkPhoneExists(BaseFragment baseFragment, String phone, String uuid, final AccountListener listener) {
        PhoneReq req = new PhoneReq(phone, uuid);
        BaseRequestT<PhoneReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<PhoneBean>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).isExist(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading, false);
        }
        call.enqueue(new PhoneExistCallback(this, baseFragment, call, baseFragment, listener));
    }

    /**
     * Full registration: every profile and location field is copied into one request. The response
     * goes to ActionCallback, not to RegisterCallBack, which is the callback that chains into
     * login for the short overload below.
     */
    public void registerStudent(BaseFragment baseFragment, String phone, String password, String nickName, String userName, String verifyCode, String areaCode, String districtCode, String schoolCode, String gradeCode, final AccountListener listener) {

        StudentRegistReq req = new StudentRegistReq();
        req.setPhone(phone);
        req.setPassword(password);
        req.setNickName(nickName);
        req.setUsername(userName);
        req.setVerifyCode(verifyCode);
        req.setAreaCode(areaCode);
        req.setDistrictCode(districtCode);
        req.setSchoolCode(schoolCode);
        req.setGradeCode(gradeCode);
        BaseRequestT<StudentRegistReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).studentRegist(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading);
        }
        call.enqueue(new ActionCallback(this, baseFragment, call, baseFragment, listener));
    }

    /**
     * Short registration with only phone, password, user name and code; the school code is sent as
     * an empty string and the other location fields keep the request object's defaults.
     * RegisterCallBack keeps phone and pw so that a successful registration can start login
     * straight away.
     */
    public void registerStudent(BaseFragment baseFragment, String phone, String pw, String userName, String verifyCode, final AccountListener listener) {

        StudentRegistReq req = new StudentRegistReq();
        req.setPhone(phone);
        req.setPassword(pw);
        req.setUsername(userName);
        req.setVerifyCode(verifyCode);
        req.setSchoolCode("");
        BaseRequestT<StudentRegistReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).studentRegist(baseRequest);
        if (null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading);
        }
        call.enqueue(new RegisterCallBack(this, baseFragment, call, baseFragment, phone, pw, listener));
    }

    public void loadSchoolsByName(BaseFragment baseFragment, String schoolName, int pageNo, int pageSize, AccountListener listener) {
        // The search runs as a long task on the thread pool instead of being enqueued here;
        // SchoolSearchTask gets the method name string, the query, paging values, fragment and
        // listener.
        ThreadPoolManager.postLongTask(new SchoolSearchTask(this, "getSchoolByName", schoolName, pageNo, pageSize, baseFragment, listener));
    }

    /**
     * Holds the latest call made by loadSchoolsByArea; each new area search overwrites it, so
     * cancelRequest stops just the most recent one.
     */
    Call<ResponseT<SchoolResp>> schoolCall;

    /**
     * Paged school search by area and grade. Example: firstPage 1 with a fragment shows the
     * progress dialog, firstPage 2 loads without it.
     */
    public void loadSchoolsByArea(BaseFragment baseFragment, String gradeId, String areaCode, int firstPage, int pageSize, final AccountListener listener) {
        SchoolReq req = new SchoolReq();
        req.setAreaCode(areaCode);
        req.setGradeId(gradeId);
        req.setPageNo(firstPage);
        req.setPageSize(pageSize);
        BaseRequestT<SchoolReq> baseRequest = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, req);
        Call<ResponseT<SchoolResp>> call = BaseApiService.getService().getApiImp(BaseDataApi.class).getSchoolByAreaCode(baseRequest);
        schoolCall = call;
        if (FIRST_PAGE == firstPage && null != baseFragment) {
            baseFragment.showProgessDialog(R.string.common_note, R.string.common_loading);
        }
        call.enqueue(new SchoolListCallback(this, baseFragment, call, baseFragment, listener));
    }

    /**
     * Does nothing if no area search has been started yet.
     */
    public void cancelRequest() {
        if (null != schoolCall) {
            schoolCall.cancel();
        }
    }

    /**
     * Result channel for the account flows; the payload depends on the callback, and
     * ServerTimeCallBack, for one, calls onFail with null.
     */
    public interface AccountListener {
        public void onSuccess(Object object);

        public void onFail(Object object);
    }

    /**
     * Last step after a login response. A non-empty password writes the account id and password
     * into AppPreferences; a null or empty one skips that. Registration data held in
     * UserRegisterInfo is cleared before the role chooser dialog is shown for the response.
     */
    public void handleLoginResult(BaseFragment baseFragment, String accountId, String password, UserInfoResp resp) {
        if (!TextUtils.isEmpty(password)) { // 用户名密码作为登录方式，需记录下信息
            AppPreferences.getInstance().setAccountId(accountId);
            AppPreferences.getInstance().setPassWorld(password);
        }
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
        ChooseRoleAlertDialog chooseRoleAlertDialog = new ChooseRoleAlertDialog(baseFragment, resp);
        chooseRoleAlertDialog.showDialog();
    }
}
