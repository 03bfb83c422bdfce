/*
 * Request body asking for an SMS code; accountId and time are fixed at construction.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 获取短信验证码：type 1 登录/找回密码，2 注册
 */
public class VerifyCodeReq {
	private String accountId;
	private String time;
	private String type;

	public VerifyCodeReq(String accountId, String time) {
		this.accountId = accountId;
		this.time = time;
	}

	/**
	 * Chains to the two-argument constructor and then stores type, which matches calling setType
	 * afterwards.
	 */
	public VerifyCodeReq(String accountId, String time, String type) {
		this(accountId, time);
		this.type = type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
