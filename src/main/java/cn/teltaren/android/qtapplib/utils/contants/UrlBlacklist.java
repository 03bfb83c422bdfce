/*
 * Flags a URL when it contains any of the fixed blocked fragments, by plain substring search; a
 * null URL is never flagged.
 */
package cn.teltaren.android.qtapplib.utils.contants;

/**
 * WebView中需屏蔽的地址(被插入的广告、劫持跳转)
 */
public class UrlBlacklist {

	private static final String[] BLACKLIST = {"hijack.example", "ad-inject.example"};

	public static boolean isInUrlBlacklist(String url) {
		if (url == null) {
			return false;
		}
		for (String item : BLACKLIST) {
			if (url.contains(item)) {
				return true;
			}
		}
		return false;
	}
}
