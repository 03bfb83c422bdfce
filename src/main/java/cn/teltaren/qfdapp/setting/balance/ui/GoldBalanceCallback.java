/*
 * Receives the balance reply for SettingStudentGoldActionActivity and writes its coin count and
 * description into that activity's text views. The activity's progress dialog is hidden on success
 * and on a code error. A reply without business data shows a parse-failure toast instead of
 * touching the views.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

class GoldBalanceCallback extends BaseCallBackContext<MyBalanceResp, ResponseT<MyBalanceResp>>{
	
	
	/**
	 * Target screen for the view updates, held apart from the BaseActivity handed to the
	 * superclass.
	 */
	final SettingStudentGoldActionActivity activity;
	
	GoldBalanceCallback(SettingStudentGoldActionActivity activity,BaseActivity baseActivity, Object call){
		super(baseActivity,call);
		this.activity = activity;
	}
	
	
	
	@Override
	public void onSucceed(ResponseT<MyBalanceResp> response, Retrofit retrofit) {
		super.onSucceed(response, retrofit);
		activity.hidenProgessDialog();
		MyBalanceResp balance = response.getBizData();
		if(null == balance){
			Toast.makeText(this.context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
		}else{
			activity.goldCountText.setText(""+balance.getCoins());
			activity.goldDescText.setText(balance.getDesc());
		}
		
	}
	
	
	
	@Override
	public void onCodeError(String errorCode, String errorMsg) {
		super.onCodeError(errorCode, errorMsg);
		activity.hidenProgessDialog();
	}
	
}
