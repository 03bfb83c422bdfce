/*
 * Wraps a payload R in the RequestT envelope; the one-argument constructor fills in
 * ProjectConfig.REQUEST_STYLE as the style.
 */
package cn.teltaren.android.qtapplib.http.api.request;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.RequestT;

/**
 * App发出的请求报文
 */
public class BaseRequestT<R> extends RequestT<R> {

	public BaseRequestT(String style, R data) {
		super(style, data);
	}

	public BaseRequestT(R data) {
		this(ProjectConfig.REQUEST_STYLE, data);
	}
}
