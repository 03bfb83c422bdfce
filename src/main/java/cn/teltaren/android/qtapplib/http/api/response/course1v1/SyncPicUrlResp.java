/*
 * Holds one picture count; it reads 0 when the field is unset.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

public class SyncPicUrlResp {
	private int picCount;

	public int getPicCount() {
		return picCount;
	}
}
