package cn.teltaren.android.qtapplib.http.api.response.balance;

/**
 * 订单支付结果：订单号、支付类型及扫码支付的二维码图片(Base64)
 */
public class ReChargeResp {
	private String orderId;
	private String payType;
	private String qrcode;

	public String getOrderId() {
		return orderId;
	}

	public String getPayType() {
		return payType;
	}

	public String getQrcode() {
		return qrcode;
	}
}
