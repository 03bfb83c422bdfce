/*
 * Processes the reply to a verification-code request. It turns the body's phone-exist flag and the
 * caller's type into a message code sent to the handler, then passes the VerifyCodeResp to the
 * listener. A server error code reports onFail(null), hides the dialog, sends message 200 and logs
 * the code and message.
 */
package cn.teltaren.android.qtapplib.account;

import android.os.Handler;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class VerifyCodeCallback extends
		BaseCallBackContext<VerifyCodeResp, ResponseT<VerifyCodeResp>> {
	final BaseFragment fragment;
	final AccountManager.AccountListener callback;
	final Handler handler;
	final int type;
	final AccountManager manager;

	VerifyCodeCallback(AccountManager manager, BaseFragment baseFragment,
			Object returnParam, BaseFragment fragment,Handler handler,int type,AccountManager.AccountListener callback) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.handler = handler;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void onSucceed(ResponseT<VerifyCodeResp> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		// A null reply returns without a toast, a handler message or a listener call; the dialog
		// has already been hidden.
		if (null == arg0) {

			return;
		}
		VerifyCodeResp verifyCodeResp = arg0.getBizData();
		// A null body skips both the handler and the listener.
		if (null != verifyCodeResp) {
			// Mapping for type 2 versus any other type: flag 0 sends 100 or 200, and flag 1 sends
			// 1 or 100. Any other flag value sends nothing, but the listener still receives the
			// response.
			if(verifyCodeResp.getPhoneExist() == 0){
				if(null != handler){
					if(2 == type){
						handler.sendEmptyMessage(100);
					}else{
						handler.sendEmptyMessage(200);
					}
				}
			}else if(verifyCodeResp.getPhoneExist() == 1){
				if(null != handler){
					if(2 == type){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(100);
					}
				}
			}
			if (null != callback) {
				callback.onSuccess(verifyCodeResp);
			}

		}
	}

	@Override
	public void onCodeError(String arg0, String arg1) {
		super.onCodeError(arg0, arg1);
		if (null != callback) {
			callback.onFail(null);
		}
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		// The error path always sends 200 when a handler exists, whatever the type.
		if(null != handler){
			handler.sendEmptyMessage(200);
		}
		
		AppLogger.getInstance().logVerbose(99, "获取验证码"+  "onCodeError_errorCode" + arg0 + "_msg" + arg1);

	}

}
