/*
 * Holds one int status; if unset it reads 0, the success value.
 */
package cn.teltaren.android.qtapplib.http.api.response.meetting;

/**
 * status 0 成功，1 含敏感词
 */
public class SendChatNoticeResp {
	private int status;

	public int getStatus() {
		return status;
	}
}
