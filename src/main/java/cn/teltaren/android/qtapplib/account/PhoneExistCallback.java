/*
 * Delivers the result of a phone-existence check: the isExist value of the reply's PhoneBean is
 * passed to the listener's onSuccess, and a server error code becomes onFail(null). A missing
 * reply or missing body only shows the parse-failure toast and leaves the listener unnotified.
 */
package cn.teltaren.android.qtapplib.account;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class PhoneExistCallback extends
		BaseCallBackContext<PhoneBean, ResponseT<PhoneBean>> {
	final BaseFragment fragment;

	final AccountManager.AccountListener callback;
	final AccountManager manager;

	PhoneExistCallback(AccountManager manager, BaseFragment baseFragment,
			Object returnParam, BaseFragment fragment,
			AccountManager.AccountListener callback) {
		super(baseFragment, returnParam);
		this.manager = manager;
		this.fragment = fragment;
		this.callback = callback;

	}

	@Override
	public void onSucceed(ResponseT<PhoneBean> arg0, Retrofit arg1) {
		// The base onSucceed is not invoked here, and the dialog is hidden before any result
		// check, so it closes even when parsing failed.
		if (null != fragment) {
			fragment.hidenProgessDialog();
		}
		if (null == arg0) {
			Toast.makeText(context,
					R.string.xml_parser_failed,
					Toast.LENGTH_SHORT).show();
		} else {
			PhoneBean phoneBean = arg0.getBizData();
			if (null == phoneBean ) {
				Toast.makeText(context,
						R.string.xml_parser_failed,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (null != callback) {
				// isExist is handed over as it is, with no interpretation in this class.
				callback.onSuccess(phoneBean.isExist);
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
	}

}
