/*
 * Request body for a password change; phone, old password and new password are strings, each
 * written through its own setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 修改密码：账号手机号、旧密码、新密码
 */
public class ChangePwdReq {
	private String phone;
	private String oldPassword;
	private String password;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
