/*
 * Holds a single content string, which is null when unset.
 */
package cn.teltaren.android.qtapplib.http.api.response.meetting;

public class ChatNoticeResp {
	private String content;

	public String getContent() {
		return content;
	}
}
