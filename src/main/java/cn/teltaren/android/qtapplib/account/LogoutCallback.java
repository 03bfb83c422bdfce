/*
 * Completes a logout request. On a parsed reply it clears the stored password when the logged-out
 * account is the one saved in preferences, then tells the listener onSuccess(null); on a server
 * error code it reports onFail(null). The progress dialog is dismissed first on success and last
 * on error, whenever a fragment was supplied.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class LogoutCallback extends
		BaseCallBackContext<BaseResp, ResponseT<BaseResp>> {
	final BaseFragment fragment;
	final AccountManager.AccountListener callback;
	final String accountId;
	final AccountManager manager;

	LogoutCallback(AccountManager manager, BaseFragment baseFragment,
			Object returnParam, BaseFragment fragment, String accountId,AccountManager.AccountListener callback) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.accountId = accountId;
		this.callback = callback;
	}

	@Override
	public void onSucceed(ResponseT<BaseResp> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		// A null reply only shows the parse-failure toast, and the listener gets neither onSuccess
		// nor onFail in that case.
		if (null == arg0) {
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			//注销成功后清除本地保存的密码
			if(accountId.equals(AppPreferences.getInstance().getAccountId())){
				AppPreferences.getInstance().setPassWorld("");
			}
			if(null != callback){
				callback.onSuccess(null);
			}
		}
	}

	@Override
	public void onCodeError(String arg0, String arg1) {
		super.onCodeError(arg0, arg1);
		if(null != callback){
			callback.onFail(null);
		}
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
	}

}
