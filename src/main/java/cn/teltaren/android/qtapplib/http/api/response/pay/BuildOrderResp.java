/*
 * Read-only holder for one string; null when not set.
 */
package cn.teltaren.android.qtapplib.http.api.response.pay;

/**
 * 下单结果：订单号
 */
public class BuildOrderResp {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
