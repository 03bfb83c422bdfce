/*
 * Response body holding one page of GoldLogsBean items, exposed only through a getter.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.bean.userInfo.GoldLogsBean;

import java.util.List;

/**
 * 金币记录的一页
 */
public class GoldLogsResp {
	private List<GoldLogsBean> items;

	public List<GoldLogsBean> getItems() {
		return items;
	}
}
