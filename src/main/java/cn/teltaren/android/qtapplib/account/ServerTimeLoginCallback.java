/*
 * First step of a two-request verify-login: once the server time arrives, its getSystemCurrTime
 * value is passed with the stored phone and password to manager.verifyLogin2. A null reply or null
 * body shows the parse-failure toast and hides the dialog without notifying the listener. A server
 * error code hides the dialog and reports onFail(null).
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class ServerTimeLoginCallback extends
		BaseCallBackContext<ServerTime, ResponseT<ServerTime>> {

	/**
	 * The phone and password are kept only so they can be forwarded once the server time is known.
	 */
	final String phone;
	final String password;
	final AccountManager.AccountListener callback;
	final BaseFragment fragment;
	final AccountManager manager;

	ServerTimeLoginCallback(AccountManager manager, BaseFragment baseFragment,
			Object returnParam, BaseFragment fragment, String phone,
			String password, AccountManager.AccountListener callback) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.phone = phone;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void onSucceed(ResponseT<ServerTime> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);

		if (null == arg0) {
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			if (null != fragment) {
				fragment.hidenProgessDialog();
			}
		} else {
			ServerTime serverTime = arg0.getBizData();
			if (null == serverTime) {
				Toast.makeText(context,
						R.string.xml_parser_failed,
						Toast.LENGTH_SHORT).show();
				if (null != fragment) {
					fragment.hidenProgessDialog();
				}
			} else {
				// This path does not hide the progress dialog; the fragment and listener are
				// forwarded to verifyLogin2 instead.
				manager.verifyLogin2(fragment, phone,
						serverTime.getSystemCurrTime(), password, callback);

			}
		}
	}

	@Override
	public void onCodeError(String arg0, String arg1) {
		super.onCodeError(arg0, arg1);
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		if (null != callback) {
			callback.onFail(null);
		}
	}

}
