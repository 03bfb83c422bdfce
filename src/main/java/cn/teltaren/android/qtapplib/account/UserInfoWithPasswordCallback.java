/*
 * Finishes a password login: a reply whose body holds at least one item goes first to the
 * listener's onSuccess, then to manager.handleLoginResult together with the stored account id and
 * password. A null reply, body or items list shows the parse-failure toast, and an empty list
 * shows the role-failure toast; both leave the listener unnotified. A server error code reports
 * onFail(null) and then hides the dialog.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class UserInfoWithPasswordCallback extends
		BaseCallBackContext<UserInfoResp, ResponseT<UserInfoResp>> {
	final BaseFragment fragment;
	final AccountManager.AccountListener callback;
	final String password;
	final String accountId;
	final AccountManager manager;

	UserInfoWithPasswordCallback(AccountManager manager,
			BaseFragment baseFragment, Object returnParam,
			BaseFragment fragment, AccountManager.AccountListener callback,String accountId,String password) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.callback = callback;
		this.accountId = accountId;
		this.password = password;
	}

	@Override
	public void onSucceed(ResponseT<UserInfoResp> arg0, Retrofit arg1) {
		super.onSucceed(arg0, arg1);
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		if (null == arg0 || null == arg0.getBizData()
				|| null == arg0.getBizData().items) {
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, a body whose items list has size 0 stops here, so handleLoginResult only
		// ever receives a non-empty list.
		if (arg0.getBizData().items.size() <= 0) {
			Toast.makeText(context,
					R.string.login_get_role_fail,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (null != callback) {
			callback.onSuccess(arg0.getBizData());
		}
		// This works like UserInfoByAccountCallback, except that the stored password is passed
		// instead of an empty string.
		manager.handleLoginResult(fragment, accountId, password, arg0.getBizData());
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
