/*
 * Holds one page of pay-log entries as a list exposed through a read-only getter.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;

import java.util.List;

/**
 * 充值、退款记录的一页
 */
public class PayLogsResp {
	private List<PayLogsBean> items;

	public List<PayLogsBean> getItems() {
		return items;
	}
}
