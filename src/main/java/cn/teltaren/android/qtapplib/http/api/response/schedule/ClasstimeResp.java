/*
 * Read-only holder of three long times; each reads 0 when unset, and nothing here checks their
 * order.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

/**
 * 上课时间：开始、结束时间和服务器当前时间（毫秒）
 */
public class ClasstimeResp {
	private long startTime;
	private long endTime;
	private long sysTime;

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public long getSysTime() {
		return sysTime;
	}
}
