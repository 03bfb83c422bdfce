/*
 * Public-field profile record. Every field can be read and written directly, and only bind3rdInfo
 * also has a getter. The int fields popup and sex read 0 when unset, which matches neither
 * documented code.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.bean.userInfo.ThirdInfoBean;

/**
 * 当前用户的详细资料；popup 1 表示还未绑定年级
 */
public class UserDetailResp {
	public String name;
	public String nickname;
	public String headImg;
	public String schoolCode;
	public String schoolName;
	public String gradeCode;
	public String gradeName;
	public int popup;
	/** 性别 1 男，2 女 */
	public int sex;
	public String qq;
	public String mobile;
	public String phone;
	public String provinceCode;
	public String provinceName;
	public String areaCode;
	public String areaName;
	public ThirdInfoBean bind3rdInfo;

	public ThirdInfoBean getBind3rdInfo() {
		return bind3rdInfo;
	}
}
