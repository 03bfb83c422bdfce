/*
 * Request body for paying an existing order; it repeats the sketch id and type from BuildOrderReq
 * alongside the order id.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

/**
 * 课程订单支付：订单号、课程、支付方式(逗号分隔：3 金币 1 余额 2 微信 4 QQ)、联系手机号及支付模式
 */
public class PayOrderReq {
	private String orderId;
	private String sketchId;
	private int sketchType;
	/**
	 * Several methods go into one comma-joined string, e.g. coins plus WeChat is "3,2"; payMode is
	 * a separate string.
	 */
	private String payWay;
	private String payPhone;
	private String payMode;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}

	public void setSketchType(int sketchType) {
		this.sketchType = sketchType;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setPayPhone(String payPhone) {
		this.payPhone = payPhone;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
}
