/*
 * Switches the active account to one entry of a UserInfoResp through a chain of asynchronous
 * requests. start registers with LoginManager and asks for server time,
 * RoleSwitchServerTimeCallBack then calls loginAnonymous2, and AnonymousLoginCallBack saves the
 * user and token and calls requestUserDetail. The package-private fields are the state these
 * callbacks read and write. The switch finishes in onLoginComplete, which
 * RoleSwitchListener.onSuccess calls; it marks login complete, binds push tags, reports success to
 * the caller and opens the next screen. Failures in the shown steps reach the caller through
 * notifyFail.
 */
package cn.teltaren.android.qtapplib.account;

import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.helper.LoginManager;
import cn.teltaren.android.qtapplib.core.listener.ConfMemberListener;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;

public class RoleSwitcher implements ConfMemberListener {
    Context context;
    BaseContextInterface contextInterface;
    /**
     * Whole account list; AnonymousLoginCallBack persists it and RoleSwitchListener reloads it.
     */
    UserInfoResp userInfoResp;
    int selectedIndex;
    /**
     * Starts as the selected entry; AnonymousLoginCallBack sets its access token and
     * RoleSwitchListener replaces it with the stored copy.
     */
    UserInfoBean userInfo;
    String serverTime;
    /**
     * Passed to HeadImageUploader; separate from callback, which reports to whoever created the
     * switcher.
     */
    ResultListener listener = new RoleSwitchListener(this);
    private ResultListener callback;

    public RoleSwitcher(Context context, BaseContextInterface contextInterface, ResultListener resultListener, UserInfoResp userInfoResp, int selectedIndex) {
        DebugUtils.d("[app]", "==SwitchRoleImpl===context=" + context);
        this.context = context;
        this.contextInterface = contextInterface;
        this.callback = resultListener;
        this.userInfoResp = userInfoResp;
        this.selectedIndex = selectedIndex;
        // userInfoResp must be non-null and selectedIndex must fall within its items, or this
        // throws. For example, index 1 needs at least two items.
        userInfo = userInfoResp.getItems().get(selectedIndex);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Registering first lets the login result methods below reach this object; everything after
     * the enqueue runs in callbacks.
     */
    public void start() {
        LoginManager.setCallback(this);
        requestServerTime();
    }

    private void requestServerTime() {
        BaseReq basereq = new BaseReq();
        final BaseRequestT<BaseReq> request = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, basereq);

        final Call<ResponseT<ServerTime>> getTimeCall = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(request);
        final RoleSwitchServerTimeCallBack getTimeCallBack = new RoleSwitchServerTimeCallBack(this, context, contextInterface, getTimeCall);
        getTimeCall.enqueue(getTimeCallBack);
    }

    /**
     * serverTime must already be set; RoleSwitchServerTimeCallBack assigns it before calling this.
     */
    final void loginAnonymous2() {
        final UserInfoAnonymousReq anonymousReq = new UserInfoAnonymousReq(userInfo.getUid(), userInfo.getValidToken() + "",
                userInfo.getRole(), serverTime);
        BaseRequestT request = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, anonymousReq);
        final Call<ResponseT<BaseResp>> anonymousLoginCall = BaseApiService.getService().getApiImp(UserInfoApi.class).loginAnonymous(request);
        AnonymousLoginCallBack callBack = new AnonymousLoginCallBack(this, context, contextInterface, anonymousLoginCall);
        anonymousLoginCall.enqueue(callBack);
    }

    /**
     * The completion flag is saved before anything else. LoginManager.login runs only when
     * LoginManager reports no login, and the caller's onSuccess runs before the next screen
     * starts.
     */
    void onLoginComplete(Context context) {
        //保存登陆完成标志
        AppPreferences.getInstance().setIsLoginComplete(true);
        PushMessageManager.getInstance().bindUserTags(context);

        if (!LoginManager.isLoggedIn()) {
            checkLogin();
        }

        notifySuccess();

        // A popup value of exactly 1 opens section binding; any other value opens the main screen.
        if (1 == userInfo.getPopup()) {
            startBindSectionActivity();
        } else {
            startMainActivity();
        }
    }

    public boolean checkLogin() {
        return LoginManager.login(null, context);
    }


    /**
     * Both login outcomes unregister this object from LoginManager, undoing the registration made
     * in start.
     */
    @Override
    public void loginOk() {
        DebugUtils.printLogE("菊风登录成功！");
        LoginManager.clearCallback();
    }

    @Override
    public void loginDidFail() {
        DebugUtils.printLogE("菊风登录失败！");
        LoginManager.clearCallback();
    }

    @Override
    public void logouted() {
    }

    @Override
    public void logoutOk() {
        LoginManager.login(null,context);
    }

    @Override
    public void authRequire(String s, String s1) {
    }

    /**
     * Both notify helpers do nothing while callback is null; setCallback may replace it at any
     * time.
     */
    private void notifySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    final void notifyFail() {
        if (callback != null) {
            callback.onFail();
        }
    }

    private void startMainActivity() {
        Intent temp = null;
        if (ProjectConfig.IS_PAD_PROJECT) {
            temp = new Intent("cn.teltaren.qfd.MainActivity");
        } else {
            temp = new Intent("cn.teltaren.qfdapp.MainActivity");
        }
        // NEW_TASK plus CLEAR_TASK replaces the whole task with the new screen, and NEW_TASK also
        // allows starting from the application context.
        temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (context != null) {
            context.startActivity(temp);
        } else {
            BaseApplication.getInstance().startActivity(temp);
        }

    }

    private void startBindSectionActivity() {
        Intent temp = null;

        if (ProjectConfig.IS_PAD_PROJECT) {
            temp = new Intent("cn.teltaren.qfd.login.activity.LoginBindSectionDataActivity");
        } else {
            temp = new Intent("cn.teltaren.qfdapp.login.activity.AppLoginBindSectionDataActivity");
        }
        temp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (context != null) {
            context.startActivity(temp);
        } else {
            BaseApplication.getInstance().startActivity(temp);
        }
    }

    /**
     * The reply goes to UserDetailCallback with this switcher as owner. The token comes from
     * UserInfoHelper, which AnonymousLoginCallBack updates just before calling here.
     */
    final void requestUserDetail() {
        BaseReq baseReq = new BaseReq();
        BaseRequestT baseRequestT = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, baseReq);
        Call<ResponseT<UserDetailResp>> userDetailCall = BaseApiService.getService().getApiImp(UserInfoApi.class).userDetail(UserInfoHelper.getToken(), baseRequestT);
        UserDetailCallback callBack = new UserDetailCallback(this, context, contextInterface, userDetailCall);
        userDetailCall.enqueue(callBack);
    }
}
