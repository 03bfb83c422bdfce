/*
 * Handles the reply to the introduction request made from the about screen. On success it opens
 * the returned URL in the shared web view screen with a fixed title. On a code error it only
 * closes the progress dialog.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.FuntionIntroResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class FunctionIntroCallback extends BaseCallBackContext {
	final SettingPhoneAboutActivity hostActivity;

	FunctionIntroCallback(SettingPhoneAboutActivity activity, BaseActivity baseActivity, Object object) {
		super(baseActivity, object);
		this.hostActivity = activity;
	}

	@Override
	public void onSucceed(ResponseT responseT, Retrofit retrofit) {
		super.onSucceed(responseT, retrofit);
		// The business data is cast to FuntionIntroResp without a check, so the reply must carry
		// that type.
		String intro_url = ((FuntionIntroResp) responseT.getBizData()).getUrl();
		Intent intent = new Intent(hostActivity, BaseWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", intro_url);
		bundle.putString("title", "功能介绍");
		intent.putExtras(bundle);
		hostActivity.startActivity(intent);
		// The dialog is closed only after the web view screen has been started.
		hostActivity.hidenProgessDialog();
	}

	@Override
	public void onCodeError(String code, String message) {
		super.onCodeError(code, message);
		hostActivity.hidenProgessDialog();
	}
}
