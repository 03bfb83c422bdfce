/*
 * Request envelope holding a style string and a typed payload. It has no setters, and the empty
 * constructor leaves both null.
 */
package cn.thinkjoy.common.protocol;

/**
 * 请求报文：style 为请求方式，data 为业务数据
 */
public class RequestT<T> {
	private String style;

	private T data;

	public RequestT() {
	}

	public RequestT(String style, T data) {
		this.style = style;
		this.data = data;
	}

	public String getStyle() {
		return style;
	}

	public T getData() {
		return data;
	}
}
