/*
 * Stores the users as a public ArrayList but returns them through a List-typed getter; null until
 * set.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号下的用户列表
 */
public class UserInfoResp {
	public ArrayList<UserInfoBean> items;

	public List<UserInfoBean> getItems() {
		return items;
	}
}
