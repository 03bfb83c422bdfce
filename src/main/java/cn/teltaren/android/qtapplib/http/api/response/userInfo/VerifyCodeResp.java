/*
 * Holds one int flag; an unset field reads 0, the same as not registered.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

/**
 * 获取验证码的结果：phoneExist 1 手机号已注册，0 未注册
 */
public class VerifyCodeResp {
	private int phoneExist;

	public int getPhoneExist() {
		return phoneExist;
	}
}
