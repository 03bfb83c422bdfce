/*
 * ReportCache held in a TreeMap. Every method is synchronized on the instance, so calls from
 * several threads do not interleave.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.cache;

import java.util.Map;
import java.util.TreeMap;

/** 内存中的缓存，进程结束即丢弃 */
public class MemoryReportCache implements ReportCache {

	private final Map<String, String> map = new TreeMap<>();

	@Override
	public synchronized void put(String key, String buf) {
		map.put(key, buf);
	}

	@Override
	public synchronized Map<String, String> getAll() {
		// Returns a copy, so later writes do not disturb the caller's iteration.
		return new TreeMap<>(map);
	}

	@Override
	public synchronized void remove(String key) {
		map.remove(key);
	}

	@Override
	public synchronized int size() {
		return map.size();
	}
}
