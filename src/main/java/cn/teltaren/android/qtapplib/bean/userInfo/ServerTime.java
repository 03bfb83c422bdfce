/*
 * Holds the server's current time as an unparsed string.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

public class ServerTime {
	private String systemCurrTime;

	public String getSystemCurrTime() {
		return systemCurrTime;
	}
}
