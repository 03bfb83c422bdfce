/*
 * Read-only order result; the amount is a String rather than a number, and wxpay is a nested
 * WxPayBean that may be null.
 */
package cn.teltaren.android.qtapplib.http.api.response.pay;

import cn.teltaren.android.qtapplib.bean.schedule.WxPayBean;

/**
 * 支付下单结果：订单号、在线支付金额及在线支付参数
 */
public class PayOrderResp {
	private String orderId;
	private String costWxin;
	private WxPayBean wxpay;

	public String getOrderId() {
		return orderId;
	}

	public String getCostWxin() {
		return costWxin;
	}

	public WxPayBean getWxpay() {
		return wxpay;
	}
}
