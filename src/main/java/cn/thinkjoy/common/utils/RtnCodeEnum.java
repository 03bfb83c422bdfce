/*
 * Return codes with their string value. SUCCESS is the only constant, and it is compared with
 * ResponseT's rtnCode.
 */
package cn.thinkjoy.common.utils;

/**
 * 接口返回码
 */
public enum RtnCodeEnum {
	SUCCESS("0000000");

	private final String value;

	RtnCodeEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
