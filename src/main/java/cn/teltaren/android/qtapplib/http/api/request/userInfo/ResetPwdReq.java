/*
 * Request body for resetting a password by SMS code; phone, code and new password are strings set
 * through separate setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 找回密码：手机号、短信验证码、新密码
 */
public class ResetPwdReq {
	private String phone;
	private String verifyCode;
	private String password;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
