/*
 * Request body binding a third-party account, named by openId and an int type, to a phone and
 * password; all four fields are set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 第三方账号绑定手机号并设置密码
 */
public class ThirdBindPhoneReq {
	private String openId;
	private int type;
	private String phone;
	private String password;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
