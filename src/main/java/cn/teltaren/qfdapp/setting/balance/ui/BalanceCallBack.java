/*
 * Fills the balance screen from the balance response. On success it hides the progress dialog and
 * writes the balance and coin count into the activity's text views. On a status code error it only
 * hides the dialog, after the base handling has run.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * 余额回调上下文对象
 *
 */
class BalanceCallBack extends BaseCallBackContext<MyBalanceResp,ResponseT<MyBalanceResp>> {
	final SettingStudentRechargeActivity activity;

	BalanceCallBack(SettingStudentRechargeActivity activity, BaseActivity baseActivity, Object priority) {
		super(baseActivity, priority);
		this.activity = activity;
	}

	@Override
	public void onSucceed(ResponseT<MyBalanceResp> result, Retrofit retrofit) {
        super.onSucceed(result, retrofit);
        activity.hidenProgessDialog();
        MyBalanceResp balanceResult = result.getBizData();
        if(balanceResult == null) {
        	Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        }else{
			String balance = balanceResult.getBalance();
        	// A missing or empty balance shows as "0.00元", and a value without the 元 suffix gets
        	// one, so "12.5" shows as "12.5元".
        	if(balance == null || balance.length() == 0){
        		balance = "0.00元";
        	}
        	if(balance.indexOf("元") <= -1){
				balance = balance + "元";
			}
			DebugUtils.printLogD("[app]", "余额:" + balance);
			activity.myMoneyText.setText(balance);
			// Concatenating with an empty string turns the coin count into text for setText.
			activity.goldCountText.setText(""+balanceResult.getCoins());
        }
    }

	@Override
	public void onCodeError(String status, String msg) {
        super.onCodeError(status, msg);
        activity.hidenProgessDialog();
    }

}
