/*
 * Request body with the same sketchId and sketchType pair that BuildOrderReq uses, without a
 * phone.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

/**
 * 退课(取消课程订单)：课程id及课程类型
 */
public class CancelOrderReq {
	private String sketchId;
	private int sketchType;

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}

	public void setSketchType(int sketchType) {
		this.sketchType = sketchType;
	}
}
