package cn.teltaren.android.qtapplib.bean.userInfo;

/**
 * 手机号是否已注册：1 已注册，0 未注册
 */
public class PhoneBean {
	public int isExist;
}
