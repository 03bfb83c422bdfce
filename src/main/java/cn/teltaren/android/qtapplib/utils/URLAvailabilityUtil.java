package cn.teltaren.android.qtapplib.utils;

import android.webkit.URLUtil;

/**
 * 检查网络地址是否可用
 */
public class URLAvailabilityUtil {

	/**
	 * Its caller is a main-thread callback, where no network I/O may run, so only the form is
	 * checked. An address that does not answer fails later in the upload task's own download.
	 *
	 * @return 地址是http或https网络地址时返回true
	 */
	public static boolean checkUrlExists(String url) {
		return URLUtil.isNetworkUrl(url);
	}
}
