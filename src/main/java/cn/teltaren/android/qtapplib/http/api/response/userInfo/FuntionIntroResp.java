/*
 * Holds one url string; null when not set.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

/**
 * 功能介绍页地址
 */
public class FuntionIntroResp {
	private String url;

	public String getUrl() {
		return url;
	}
}
