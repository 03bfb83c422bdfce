package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.CancelOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.CancelOrderResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * 支付Api
 */
public interface PayApi {

	/**
	 * 账户充值下单
	 */
	@POST("rest/pay/chargeOrder?")
	Call<ResponseT<PayOrderResp>> chargeOrder(@Query("access_token") String access_token,
			@Body BaseRequestT<ChargeOrderReq> baseRequestT);

	/**
	 * 退课
	 */
	@POST("rest/pay/cancelOrder?")
	Call<ResponseT<CancelOrderResp>> cancelOrder(@Query("access_token") String access_token,
			@Body BaseRequestT<CancelOrderReq> baseRequestT);
}
