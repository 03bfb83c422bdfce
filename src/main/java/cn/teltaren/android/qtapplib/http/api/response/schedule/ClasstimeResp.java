package cn.teltaren.android.qtapplib.http.api.response.schedule;

/**
 * 课程的实际上课、下课时间和服务器当前时间(毫秒，未开始/未结束为0)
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
