/*
 * Login request body built in one constructor call; accountId, time and password have no setters
 * afterwards.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 账号登录：password 为密码，短信登录时为验证码；time 为服务器时间
 */
public class UserInfoReq {
	private String accountId;
	private String time;
	private String password;

	public UserInfoReq(String accountId, String time, String password) {
		this.accountId = accountId;
		this.time = time;
		this.password = password;
	}
}
