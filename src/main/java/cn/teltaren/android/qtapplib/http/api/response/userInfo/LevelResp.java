/*
 * Holds one int level, which reads 0 when unset.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class LevelResp {
	private int level;

	public int getLevel() {
		return level;
	}
}
