/*
 * Read-only holder for a recharge result: no field is assigned inside the class, so any unset
 * field reads as null from its getter.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

/**
 * 订单支付结果：订单号、支付类型、完成方式(2微信、4QQ)及扫码支付的二维码图片(Base64)
 */
public class ReChargeResp {
	private String orderId;
	private String payType;
	private String qrcode;
	private String comleteWay;

	public String getOrderId() {
		return orderId;
	}

	public String getPayType() {
		return payType;
	}

	public String getQrcode() {
		return qrcode;
	}

	public String getComleteWay() {
		return comleteWay;
	}
}
