/*
 * Holds group numbers as plain strings behind a read-only getter.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import java.util.List;

/**
 * 学段的QQ群号
 */
public class QqunResp {
	private List<String> groupList;

	public List<String> getGroupList() {
		return groupList;
	}
}
