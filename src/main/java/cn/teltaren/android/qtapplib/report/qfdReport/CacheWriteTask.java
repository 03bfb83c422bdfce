package cn.teltaren.android.qtapplib.report.qfdReport;

import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportPointProtocol;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.google.gson.Gson;

/** 缓存记录任务 */
final class CacheWriteTask extends ThreadPoolTask {
	
	final ReportPointProtocol protocol;
	final boolean persistent;

	/** Last key handed out, shared by all writes in this process */
	private static long lastKey;

	private static synchronized long nextKey() {
		long now = System.currentTimeMillis();
		lastKey = now > lastKey ? now : lastKey + 1;
		return lastKey;
	}

	CacheWriteTask(String name, ReportPointProtocol p, boolean persistent) {
		super(name);
		protocol = p;
		this.persistent = persistent;
	}

	@Override
	public void doTask(Object t) {
		writeCache((Void) t);
	}
	
	public void writeCache(Void v) {
		String buf = new  Gson().toJson(protocol);
		// The key is the write time in milliseconds, moved forward past the last key when two writes
		// fall in the same millisecond.
		String key = String.valueOf(nextKey());
		DebugUtils.d("QfdReport", "write, key=" + key + ", buf=" + buf);
		if (persistent) {
			ReportSender.instance.normalCache.put(key, buf);
		} else {
			ReportSender.instance.priorityCache.put(key, buf);
		}
		// Starts or wakes the send loop so the new record goes out without waiting for a network
		// change.
		ReportSender.instance.startSending();
	}
}
