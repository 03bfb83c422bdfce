/*
 * phone and uuid are given only through the constructor; there is no setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

/**
 * 查询手机号是否已注册
 */
public class PhoneReq {
	private String phone;
	private String uuid;

	public PhoneReq(String phone, String uuid) {
		this.phone = phone;
		this.uuid = uuid;
	}
}
