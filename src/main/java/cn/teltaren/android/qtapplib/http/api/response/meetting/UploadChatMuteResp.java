/*
 * Holds one int status field with a read-only getter.
 */
package cn.teltaren.android.qtapplib.http.api.response.meetting;

public class UploadChatMuteResp {
	private int status;

	public int getStatus() {
		return status;
	}
}
