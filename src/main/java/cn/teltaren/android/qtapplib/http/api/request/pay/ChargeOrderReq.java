/*
 * Request body for a top-up order; price and pay way both travel as strings, so 10 yuan is sent as
 * "1000".
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

/**
 * 充值下单：金额(分)、支付方式(2 微信，4 QQ)、充值账号
 */
public class ChargeOrderReq {
	private String payPrice;
	private String payWay;
	private String payPhone;

	public void setPayPrice(String payPrice) {
		this.payPrice = payPrice;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setPayPhone(String payPhone) {
		this.payPhone = payPhone;
	}
}
