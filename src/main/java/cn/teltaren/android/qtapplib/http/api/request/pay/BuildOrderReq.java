/*
 * Request body for placing a course order; sketchType is an int while the id and phone are
 * strings, all written only through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

/**
 * 课程下单：课程id、课程类型及联系手机号
 */
public class BuildOrderReq {
	private String sketchId;
	private int sketchType;
	private String payPhone;

	public void setSketchId(String sketchId) {
		this.sketchId = sketchId;
	}

	public void setSketchType(int sketchType) {
		this.sketchType = sketchType;
	}

	public void setPayPhone(String payPhone) {
		this.payPhone = payPhone;
	}
}
