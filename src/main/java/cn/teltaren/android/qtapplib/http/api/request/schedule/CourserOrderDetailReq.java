/*
 * Request body with a single orderId string, set through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 课程订单详情请求
 */
public class CourserOrderDetailReq {
	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
