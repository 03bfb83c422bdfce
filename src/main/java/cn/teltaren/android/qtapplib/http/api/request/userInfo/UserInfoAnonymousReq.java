/*
 * All four values, uid, validToken, role and time, are given only through the constructor; there
 * are no setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 匿名登录(换取新token)
 */
public class UserInfoAnonymousReq {
	private String uid;
	private String validToken;
	private int role;
	private String time;

	public UserInfoAnonymousReq(String uid, String validToken, int role, String time) {
		this.uid = uid;
		this.validToken = validToken;
		this.role = role;
		this.time = time;
	}
}
