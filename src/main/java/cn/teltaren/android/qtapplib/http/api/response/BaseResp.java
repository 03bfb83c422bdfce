/*
 * Common response body, read only through getters; nothing here sets its four fields.
 */
package cn.teltaren.android.qtapplib.http.api.response;

/**
 * 通用返回：result 结果(如token)，payFlag 支付状态(1 已支付)，time 时间
 */
public class BaseResp {
	private String result;
	/**
	 * payFlag is an int, so before any value is filled in it reads 0, not the paid value 1.
	 */
	private int payFlag;
	private long time;
	/** 服务器给出的提示 */
	private String alert;

	public String getResult() {
		return result;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public long getTime() {
		return time;
	}

	public String getAlert() {
		return alert;
	}
}
