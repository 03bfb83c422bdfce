package cn.teltaren.android.qtapplib.http.api;

import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.BuildOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.CancelOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.OrderStatusReq;
import cn.teltaren.android.qtapplib.http.api.request.pay.PayOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.http.api.response.balance.ReChargeResp;
import cn.teltaren.android.qtapplib.http.api.response.pay.BuildOrderResp;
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

	/**
	 * 课程下单
	 */
	@POST("rest/pay/buildOrder?")
	Call<ResponseT<BuildOrderResp>> buildOrder(@Query("access_token") String access_token,
			@Body BaseRequestT<BuildOrderReq> baseRequestT);

	/**
	 * 课程订单支付
	 */
	@POST("rest/pay/payOrder?")
	Call<ResponseT<ReChargeResp>> payOrder(@Query("access_token") String access_token,
			@Body BaseRequestT<PayOrderReq> baseRequestT);

	/**
	 * 订单支付状态(payFlag 1 已支付)
	 */
	@POST("rest/pay/orderStatus?")
	Call<ResponseT<BaseResp>> orderStatus(@Query("access_token") String access_token,
			@Body BaseRequestT<OrderStatusReq> baseRequestT);
}
