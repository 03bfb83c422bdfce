/*
 * Holds one bound account's openId and type code, both settable; UserInfoBean keeps it as
 * bind3rdInfo.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

/**
 * 绑定的第三方账号：type 1 微信，2 QQ，3 微博
 */
public class ThirdInfoBean {
	private String openId;
	private int type;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
