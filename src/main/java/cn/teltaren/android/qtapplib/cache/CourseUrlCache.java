/*
 * Keeps the current lesson's page-to-image-URL map in a sorted static map and starts background
 * loads of each page image through the Universal Image Loader singleton. All methods lock the
 * class.
 */
package cn.teltaren.android.qtapplib.cache;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

/**
 * 课堂课件图片地址的缓存：记下当前课的课件页地址，并让图片加载器提前下载各页图片
 */
public class CourseUrlCache {

	/** 页码 -> 图片地址 */
	private static final Map<Integer, String> urls = new TreeMap<Integer, String>();

	/**
	 * 记下课件页地址(替换之前的)
	 */
	public static synchronized void save(Context context, Map<Integer, String> courseUrls) {
		urls.clear();
		if (courseUrls != null) {
			urls.putAll(courseUrls);
		}
	}

	/**
	 * 记下全部页的地址并在后台下载各页图片，翻页时直接从图片缓存显示
	 */
	public static synchronized void preload(Context context, Map<Integer, String> courseUrls) {
		save(context, courseUrls);
		// Without an initialized loader, only the URLs are kept and no loads start.
		if (!ImageLoader.getInstance().isInited()) {
			return;
		}
		// TreeMap iteration goes by ascending page number, so earlier pages are requested first.
		for (String url : urls.values()) {
			if (url != null && url.length() > 0) {
				ImageLoader.getInstance().loadImage(url, null);
			}
		}
	}

	/**
	 * 离开课堂时清除
	 */
	public static synchronized void clear() {
		urls.clear();
	}
}
