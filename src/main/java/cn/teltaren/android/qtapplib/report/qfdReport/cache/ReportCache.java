/*
 * Storage contract implemented by the in-memory and on-disk report caches.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.cache;

import java.util.Map;

/** 上报记录缓存，key为写入时间 */
public interface ReportCache {

	void put(String key, String buf);

	/** 按key排序的副本，遍历时可以删除 */
	Map<String, String> getAll();

	void remove(String key);

	int size();
}
