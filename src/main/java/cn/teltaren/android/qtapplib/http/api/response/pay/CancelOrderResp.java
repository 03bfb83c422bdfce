/*
 * Read-only cancel result; success reads 0 when unset, which differs from the success value 1, and
 * the order id is kept alongside.
 */
package cn.teltaren.android.qtapplib.http.api.response.pay;

/**
 * 退课结果：success 1 成功，alert 为服务端提示
 */
public class CancelOrderResp {
	private int success;
	private String alert;
	private String orderId;

	public int getSuccess() {
		return success;
	}

	public String getAlert() {
		return alert;
	}

	public String getOrderId() {
		return orderId;
	}
}
