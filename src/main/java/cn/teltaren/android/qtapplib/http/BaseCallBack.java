/*
 * Routes every Retrofit reply to either onSucceed or onCodeError, so subclasses only handle
 * successful business data. A 2xx reply whose body carries the success return code goes to
 * onSucceed; other return codes, HTTP errors and transport failures are mapped to a code and
 * message for onCodeError, which by default toasts. An invalid-token code starts a re-login chain,
 * getServerTime then loginAnonymous, guarded by the static isLoginAnonymous flag so only one chain
 * runs at a time.
 */
package cn.teltaren.android.qtapplib.http;

import android.app.Service;
import android.content.Context;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.UserInfoAnonymousReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.report.ReportHelper;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;
import cn.thinkjoy.common.utils.RtnCodeEnum;

import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * @Description: CallBcak包装类，将所有的返回码做了隔离，回答码的解析交给子类重写
 */
public abstract class BaseCallBack<T extends ResponseT> implements
		Callback<T> {
	
	/**
	 * Null when the callback was built with a Service. In that case HTTP errors and onFailure
	 * produce no onCodeError, toast or report. The re-login requests it starts take the Service
	 * as their context, so their failures still clear the shared flag.
	 */
	public Context context;

	/**
	 * Set only by the Service constructor and used only as the context for the re-login requests.
	 */
	public Service mService;

	/**
	 * Shared by all callbacks: true while a re-login chain is in flight, so further token errors
	 * during it start nothing.
	 */
	static boolean isLoginAnonymous = false;
	/**
	 * 系统当前时间
	 */
	String mSystemCurrTime = "";

	/**
	 * Server return code for an invalid token; it triggers re-login and is never reported.
	 */
	public static final String CODE_ERROR_TOKEN = "0000008";

	public static final String NATIVE_ERROR_JSON = "ERROR_JSON";

	public static final String NATIVE_ERROR_TIMEOUT = "6800002";
	public static final String NATIVE_ERROR_NETFAIL = "6800001";
	public static final String NATIVE_ERROR_UNKNOW = "6900001";
	
	public static final String NATIVE_ERROR_ILLEGALARGUMENT="ERROR_ILLEGALARGUMENT";
	public static final String NATIVE_ERROR_CANCEL="ERROR_CANCEL";
	public static final String NATIVE_ERROR_CLOSED="ERROR_CLOSED";
	
	public BaseCallBack(Context context) {
		this.context = context;
	}

	public BaseCallBack(Service context){
		this.mService = context;
	}
	public abstract void onSucceed(T t, Retrofit retrofit);

	/**
	 * Only a reply with both a body and a 2xx status is read for its return code; a 500 or an
	 * empty body goes to onCodeError as unknown, with the HTTP status in the message.
	 */
	@Override
	public void onResponse(Response<T> response, Retrofit retrofit) {
		if (response.body() != null
				&& response.isSuccess()) {
			if (RtnCodeEnum.SUCCESS.getValue().equals(response.body().getRtnCode())) {

				onSucceed(response.body(), retrofit);

			} else {
				// token失效的错误码不上报
				if (!CODE_ERROR_TOKEN.equals(response.body().getRtnCode())) {
					ReportHelper.reportException(new Exception("rtnCode:" + response.body().getRtnCode()
							+ " " + response.body().getMsg()), ReportHelper.getCodeErrorTag());
				}
				onCodeError(response.body().getRtnCode(), response.body().getMsg());
			}

		} else {
			if(context!=null) {
				String error = context.getString(
						R.string.http_status_code_error,
						response.code());
				ReportHelper.reportException(new Exception("Response body null or " + error),
						ReportHelper.getHttpErrorTag());
				onCodeError(NATIVE_ERROR_UNKNOW, "Response body null or " + error);
			}
		}

	}

	/**
	 * 非成功的返回码在这里直接弹toast，如果有复杂的，子类可以重写处理
	 */
	public void onCodeError(String rtnCode, String msg) {

		// Token errors never toast; one arriving while the flag is set is ignored.
		switch (rtnCode){
			case CODE_ERROR_TOKEN:
				//非登录态切换tonken
				if(!isLoginAnonymous){
					isLoginAnonymous=true;
					getServerTime();
				}
				break;
			default:
				// Cancel and closed never toast; JSON and illegal-argument codes toast only in
				// debug mode; every other code, server codes and timeouts included, toasts its
				// message.
				if(!(NATIVE_ERROR_CANCEL.equals(rtnCode)||NATIVE_ERROR_CLOSED.equals(rtnCode))
						&&(ProjectConfig.DEBUG_MODE ||!(NATIVE_ERROR_JSON.equals(rtnCode)||NATIVE_ERROR_ILLEGALARGUMENT.equals(rtnCode)))){
					if (context != null) {
						ToastUtils.toastLong(context, msg);
					}
				}
				break;
		}

	}

	/**
	 * Branch order matters: a timeout is also an IOException, so it is tested before the cancel
	 * check; cancel and closed are neither reported nor toasted.
	 */
	@Override
	public void onFailure(Throwable t) {

		if(context!=null) {
			DebugUtils.printLogE("BaseCallBack", t.toString() + "\n" + t.getCause());

			if (t instanceof SocketTimeoutException) {

				onCodeError(NATIVE_ERROR_TIMEOUT,
						context.getString(R.string.network_timeout_connected));
			} else if (t instanceof IOException && (t.getMessage() != null && t.getMessage().equalsIgnoreCase("Canceled")
					|| t.getCause() != null && t.getCause() instanceof EOFException)) {
				//取消请求响应onFailure
				onCodeError(NATIVE_ERROR_CANCEL, t.getMessage());
			}else if(t instanceof SocketException && (t.getMessage() != null && t.getMessage().equalsIgnoreCase("Socket closed"))) {
				//取消请求响应onFailure
				onCodeError(NATIVE_ERROR_CLOSED, t.getMessage());
			} else if (t instanceof JsonSyntaxException) {

				ReportHelper.reportException(t, ReportHelper.getHttpErrorTag());
				onCodeError(NATIVE_ERROR_JSON, t.getMessage());

			} else if (t instanceof IllegalArgumentException) {
				ReportHelper.reportException(t, ReportHelper.getHttpErrorTag());
				onCodeError(NATIVE_ERROR_ILLEGALARGUMENT, t.getMessage());
			} else if (ProjectConfig.DEBUG_MODE) {
				ReportHelper.reportException(t, ReportHelper.getHttpErrorTag());
				onCodeError(NATIVE_ERROR_NETFAIL, t.getMessage());
			} else {
				ReportHelper.reportException(t, ReportHelper.getHttpErrorTag());
				onCodeError(NATIVE_ERROR_NETFAIL, context.getString(R.string.network_not_connected));
			}
		}
	}

	/**
	 * First re-login step: fetches the server time the anonymous login needs. The nested callback
	 * is itself a BaseCallBack, so a token error on it meets the set flag and cannot recurse.
	 */
	private void getServerTime() {
		BaseReq baseReq = new BaseReq();
		BaseRequestT<BaseReq> request = new BaseRequestT<>(
				ProjectConfig.REQUEST_STYLE, baseReq);
		BaseApiService.getService().getApiImp(UserInfoApi.class)
				.getTime(request)
				.enqueue(new BaseCallBack<ResponseT<ServerTime>>(context != null ? context : mService) {
					@Override
					public void onSucceed(ResponseT<ServerTime> t, Retrofit retrofit) {
						// A missing time ends the chain by clearing the flag; a present one is
						// stored on the outer callback before loginAnonymous runs.
						ServerTime serverTime = t.getBizData();
						if (serverTime == null) {
							if (context != null) {
								Toast.makeText(context,
										R.string.xml_parser_failed,
										Toast.LENGTH_SHORT).show();
							}
							isLoginAnonymous=false;
						} else {
							BaseCallBack.this.mSystemCurrTime = serverTime
									.getSystemCurrTime();
							BaseCallBack.this.loginAnonymous();
						}
					}

					@Override
					public void onCodeError(String rtnCode, String msg) {
						super.onCodeError(rtnCode, msg);
						isLoginAnonymous=false;
					}
				});
	}

	/**
	 * Second step: builds the login request from the stored user at the selected index, with its
	 * uid, valid token as text, role and the fetched server time. No stored users, success and
	 * code errors each clear isLoginAnonymous.
	 */
	final void loginAnonymous() {

		UserInfoResp userInfoItems = AppPreferences.getInstance()
				.getUserInfoItems();
		if(userInfoItems==null){
			isLoginAnonymous=false;
			return;
		}

		final UserInfoBean bean= userInfoItems.getItems().get(
				AppPreferences.getInstance()
				.getSelectedUserIndex());

		UserInfoAnonymousReq request =new UserInfoAnonymousReq(
				bean.getUid(), bean.getValidToken()+"",
				bean.getRole(), mSystemCurrTime);


		BaseRequestT<UserInfoAnonymousReq> baseRequestT = new BaseRequestT<>(
				ProjectConfig.REQUEST_STYLE, request);

		BaseApiService.getService().getApiImp(UserInfoApi.class)
				.loginAnonymous(baseRequestT)
				.enqueue(new BaseCallBack<ResponseT<BaseResp>>(context != null ? context : mService) {
					@Override
					public void onSucceed(ResponseT<BaseResp> t, Retrofit retrofit) {
						isLoginAnonymous=false;
						BaseResp response = t.getBizData();
						if (response == null) {
							if (context != null) {
								Toast.makeText(context,
										R.string.xml_parser_failed,
										Toast.LENGTH_SHORT).show();
							}
						}else{
							// The returned result becomes the selected user's access token; the
							// whole list is saved back and that user becomes the current one.
							String result =response.getResult();
							//保存token

							bean.setAccess_token(result);
							AppPreferences.getInstance().
									setUserInfoItems(userInfoItems);
							UserInfoHelper.setUserInfo(bean);
						}
					}

					@Override
					public void onCodeError(String rtnCode, String msg) {
						super.onCodeError(rtnCode, msg);
						isLoginAnonymous=false;
						BaseActivity curr= BaseActivity.getCurrentActivity();
						if(curr!=null){
							// A message equal to the account/password-error text shows the
							// password-changed hint; any other failure shows the token-invalid
							// hint.
							if(msg!=null&&msg.equals("账号/密码错误")){
								AlertDialogUtil.showTokenInvalidDialog(curr,
										R.string.password_change_hint);
							}else{
								AlertDialogUtil.showTokenInvalidDialog(curr,
										R.string.token_invalid_hint);
							}
						}
					}
				});
	}

}
