/*
 * Read-only holder of three strings; nothing in the class assigns them, so unset ones read as
 * null.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

/**
 * 预约结果：通知、提示及助教微信二维码图片地址
 */
public class AppointmentResp {
	private String notice;
	private String tips;
	private String assistantWX;

	public String getNotice() {
		return notice;
	}

	public String getTips() {
		return tips;
	}

	public String getAssistantWX() {
		return assistantWX;
	}
}
