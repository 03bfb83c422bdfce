/*
 * Handles the reply to an account action whose response body is not read: success logs a notice
 * and reports onSuccess(null) to the listener, while a server error code logs an alert and reports
 * onFail(null). Both paths dismiss the fragment's progress dialog when a fragment was supplied.
 */
package cn.teltaren.android.qtapplib.account;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ActionCallback extends
		BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
	final BaseFragment fragment;
	final AccountManager.AccountListener callback;
	final AccountManager manager;

	ActionCallback(AccountManager manager, BaseFragment baseFragment,
			Object returnParam, BaseFragment fragment, AccountManager.AccountListener callback) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);

		AppLogger.getInstance().logNotice(1, "");
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		if (null != callback) {
			callback.onSuccess(null);
		}
	}

	@Override
	public void onCodeError(String arg0, String arg1) {
		super.onCodeError(arg0, arg1);

		// The error code and message are joined into one log text; for example, code 500 and
		// message busy give errorCode500_msgbusy.
		AppLogger.getInstance().logAlert(99, "errorCode" + arg0 + "_msg" + arg1);

		if(null != callback){
			callback.onFail(null);
		}
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
	}

}
