/*
 * Extends BaseResp with three read-only fields; success reads 0 when unset, and validToken is a
 * long kept beside access_token.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

/**
 * 绑定手机号结果：success 1 成功，并带新的token
 */
public class ThirdBindPhoneResp extends BaseResp {
	private int success;
	private String access_token;
	private long validToken;

	public int getSuccess() {
		return success;
	}

	public String getAccess_token() {
		return access_token;
	}

	public long getValidToken() {
		return validToken;
	}
}
