/*
 * Response body read through getters: balance and coinExchange are strings, while coins is a long
 * count.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

/**
 * 我的账户：余额(元)、金币数量、金币兑换比率(金币/元)及金币说明
 */
public class MyBalanceResp {
	private String balance;
	private long coins;
	private String coinExchange;
	private String desc;

	public String getBalance() {
		return balance;
	}

	public long getCoins() {
		return coins;
	}

	public String getCoinExchange() {
		return coinExchange;
	}

	public String getDesc() {
		return desc;
	}
}
