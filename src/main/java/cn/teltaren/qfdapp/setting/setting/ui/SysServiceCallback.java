/*
 * Handles the reply to the service-contact request on the about screen. The progress dialog is
 * hidden on both success and code error. Missing business data shows a parse-failure toast.
 * Otherwise the phone is stored on the activity and message 2 is sent, which AboutHandler treats
 * as the cue to show servicePhone in row 2.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.SysServiceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class SysServiceCallback extends BaseCallBackContext<SysServiceResp, ResponseT<SysServiceResp>> {
	final SettingPhoneAboutActivity hostActivity;

	SysServiceCallback(SettingPhoneAboutActivity activity, BaseActivity baseActivity, Object object) {
		super(baseActivity, object);
		this.hostActivity = activity;
	}

	@Override
	public void onSucceed(ResponseT<SysServiceResp> responseT, Retrofit retrofit) {
		super.onSucceed(responseT, retrofit);
		SysServiceResp response = responseT.getBizData();
		hostActivity.hidenProgessDialog();
		if (response == null) {
			Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		} else {
			// The field must be set before the message is sent, because the handler reads it when
			// the message arrives.
			hostActivity.servicePhone = response.getTel();
			hostActivity.handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onCodeError(String code, String message) {
		super.onCodeError(code, message);
		hostActivity.hidenProgessDialog();
	}
}
