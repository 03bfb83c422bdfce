/*
 * Request body with a single orderId string, set through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

/**
 * 订单支付状态查询
 */
public class OrderStatusReq {
	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
