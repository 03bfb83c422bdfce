/*
 * Handles the reply to a recharge order request. A usable reply stores the order id in the
 * activity's rechargeAmount and passes the Wxpay payload to handlePayResult or onWxPayResult,
 * depending on whether weixinCheckBox or qqCheckBox is checked. An empty reply, a status code
 * error or a network failure instead sends message 0 to messageHandler, which
 * RechargeActionHandler handles by re-enabling the recharge button.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * 充值回调上下文对象
 *
 */
class PayOrderCallBack extends BaseCallBackContext<PayOrderResp,ResponseT<PayOrderResp>> {
	final SettingStudentRechargeActionActivity activity;

	PayOrderCallBack(SettingStudentRechargeActionActivity activity, BaseActivity baseActivity, Object priority) {
		super(baseActivity, priority);
		this.activity = activity;
	}

	@Override
	public void onSucceed(ResponseT<PayOrderResp> result, Retrofit retrofit) {
        super.onSucceed(result, retrofit);
        DebugUtils.printLogD("[app]","请求成功了");
        PayOrderResp payResult = null;
        activity.hidenProgessDialog();
        payResult = result.getBizData();
        if(payResult == null) {
        	Toast.makeText(context, R.string.xml_parser_failed, Toast.LENGTH_SHORT).show();
        	activity.messageHandler.sendEmptyMessage(0);
        }else{
        	// 根据回应信息，判断成功与否
        	if(payResult.getCostWxin() != null && payResult.getCostWxin().length()>0 && payResult.getWxpay() != null){
        		activity.rechargeAmount = payResult.getOrderId();
        			if(activity.weixinCheckBox.isChecked()){
        				activity.handlePayResult(payResult.getWxpay());
        			}else if(activity.qqCheckBox.isChecked()){
        				activity.onWxPayResult(payResult.getWxpay());
        			}
        	}
        }
    }

	@Override
	public void onCodeError(String status, String msg) {
        super.onCodeError(status, msg);
        activity.hidenProgessDialog();
		activity.messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        activity.hidenProgessDialog();
        activity.messageHandler.sendEmptyMessage(0);
    }

}
