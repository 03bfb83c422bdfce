/*
 * Process-wide registry of running Downloader objects keyed by download URL, reached through the
 * single static instance; every method synchronizes on that instance, and adding under an existing
 * key replaces the earlier downloader.
 */
package cn.teltaren.android.qtapplib.download;

import java.util.HashMap;
import java.util.Map;

/**
 * 正在进行的下载，key为下载地址
 */
public class DownloaderManager {

	private static final DownloaderManager instance = new DownloaderManager();
	private final Map<String, Downloader> downloaders = new HashMap<>();

	public static DownloaderManager getInstance() {
		return instance;
	}

	public synchronized Downloader getDownloader(String key) {
		return downloaders.get(key);
	}

	public synchronized void addDownloader(String key, Downloader downloader) {
		downloaders.put(key, downloader);
	}

	public synchronized void removeDownloader(String key) {
		downloaders.remove(key);
	}

	public synchronized boolean isEmpty() {
		return downloaders.isEmpty();
	}
}
