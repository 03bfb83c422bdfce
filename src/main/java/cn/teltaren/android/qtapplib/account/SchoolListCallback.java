/*
 * Receives a page of schools and passes the SchoolResp body to the listener once both the body and
 * its items list are present. Either kind of malformed reply logs an error and shows the
 * parse-failure toast without notifying the listener. A server error code logs the code and
 * message and reports onFail(null). The progress dialog is dismissed on every path when a fragment
 * was supplied.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.baseData.SchoolResp;
import cn.teltaren.android.qtapplib.model.AppLogger;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * Same flow as SchoolSearchCallback, but it holds fragment and listener itself.
 */
class SchoolListCallback extends
		BaseCallBackContext<SchoolResp, ResponseT<SchoolResp>> {
	final BaseFragment fragment;
	final AccountManager.AccountListener callback;
	final AccountManager manager;

	SchoolListCallback(AccountManager manager, BaseFragment baseFragment,
			Object returnParam, BaseFragment fragment, AccountManager.AccountListener callback) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.callback = callback;
	}

	@Override
	public void onSucceed(ResponseT<SchoolResp> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		// This is checked before getBizData so that the chained items check below never
		// dereferences a null reply.
		if (null == arg0) {
			AppLogger.getInstance().logError(1,
					"null == responseData");
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// An empty but non-null items list passes this check and is still delivered to the
		// listener.
		if (null == arg0.getBizData() || arg0.getBizData().items == null) {
			AppLogger
					.getInstance()
					.logError(
							1,
							"responseData.getBizData() == null || responseData.getBizData().items == null");
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			return;
		}

		AppLogger.getInstance().logError(1, "");

		if (null != callback) {
			callback.onSuccess(arg0.getBizData());
		}
	}

	@Override
	public void onCodeError(String arg0, String arg1) {
		super.onCodeError(arg0, arg1);

		// Here the dialog is dismissed before the listener hears of the failure, which is the
		// reverse order of SchoolSearchCallback.
		AppLogger.getInstance().logError(99, "errorCode" + arg0 + "_msg" + arg1);

		if(null!=fragment){
			fragment.hidenProgessDialog();
		}
		if (null != callback) {
			callback.onFail(null);
		}
	}

}
