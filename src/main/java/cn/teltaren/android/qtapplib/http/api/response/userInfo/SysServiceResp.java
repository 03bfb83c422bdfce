/*
 * Read-only holder of four strings: two contact values, each paired with its own service-time
 * text. Any unset one reads as null.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

/**
 * 客服信息：QQ、电话及各自的服务时间
 */
public class SysServiceResp {
	private String qq;
	private String qqServiceTime;
	private String tel;
	private String telServiceTime;

	public String getQq() {
		return qq;
	}

	public String getQqServiceTime() {
		return qqServiceTime;
	}

	public String getTel() {
		return tel;
	}

	public String getTelServiceTime() {
		return telServiceTime;
	}
}
