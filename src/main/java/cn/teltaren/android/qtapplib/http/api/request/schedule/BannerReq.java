/*
 * Request body with one int type selecting which banner set to fetch.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

/**
 * 首页广告/公告请求，type 1 首页广告条
 */
public class BannerReq {
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
