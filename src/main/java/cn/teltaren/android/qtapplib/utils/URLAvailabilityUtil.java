package cn.teltaren.android.qtapplib.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查网络地址是否可用
 */
public class URLAvailabilityUtil {

	/**
	 * @return 地址能访问(HTTP 200)时返回true
	 */
	public static boolean checkUrlExists(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}
}
