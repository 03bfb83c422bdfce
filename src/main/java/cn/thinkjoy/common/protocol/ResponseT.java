/*
 * Response envelope. getFlag is true only when rtnCode equals the value of RtnCodeEnum.SUCCESS, so
 * a null code gives false, and getData returns the same bizData as getBizData.
 */
package cn.thinkjoy.common.protocol;

import cn.thinkjoy.common.utils.RtnCodeEnum;

/**
 * 返回报文：rtnCode 返回码，msg 说明，bizData 业务数据
 */
public class ResponseT<T> {
	private String rtnCode;

	private String msg;

	private T bizData;

	public String getRtnCode() {
		return rtnCode;
	}

	public String getMsg() {
		return msg;
	}

	public T getBizData() {
		return bizData;
	}

	public boolean getFlag() {
		return RtnCodeEnum.SUCCESS.getValue().equals(rtnCode);
	}

	public T getData() {
		return bizData;
	}
}
