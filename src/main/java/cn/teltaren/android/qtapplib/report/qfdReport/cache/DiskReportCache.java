/*
 * ReportCache backed by a SharedPreferences file obtained from the BaseApplication singleton.
 * Writes use apply, so they reach disk asynchronously.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.BaseApplication;

import java.util.Map;
import java.util.TreeMap;

/** 存盘的缓存，进程重启后继续上报 */
public class DiskReportCache implements ReportCache {

	private final SharedPreferences sp = BaseApplication.getInstance()
			.getSharedPreferences("qfd_report_cache_sp", Context.MODE_PRIVATE);

	@Override
	public void put(String key, String buf) {
		sp.edit().putString(key, buf).apply();
	}

	@Override
	public Map<String, String> getAll() {
		// The TreeMap gives the key order the interface promises and is a detached copy, so
		// callers can remove entries while iterating.
		Map<String, String> all = new TreeMap<>();
		for (Map.Entry<String, ?> item : sp.getAll().entrySet()) {
			all.put(item.getKey(), String.valueOf(item.getValue()));
		}
		return all;
	}

	@Override
	public void remove(String key) {
		sp.edit().remove(key).apply();
	}

	@Override
	public int size() {
		return sp.getAll().size();
	}
}
