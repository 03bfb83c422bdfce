package cn.teltaren.android.qtapplib.http.api.request.course1v1;

/**
 * 广告列表请求，type 广告位
 */
public class AdListReq {
	private int type;

	public void setType(int type) {
		this.type = type;
	}
}
