/*
 * Queues report records in two caches and sends them to the report server on one background
 * thread. saveAndSend hands a record to CacheWriteTask, which stores it under a time-based key and
 * calls startSending. startSending starts the SendLoop thread or wakes it through lock. SendLoop
 * then calls sendCached, which adds the GUID to each record, posts it and removes it from the
 * cache on success.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

import android.net.ConnectivityManager;

import cn.teltaren.android.qtapplib.broadcast.BroadcastManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.report.qfdReport.cache.DiskReportCache;
import cn.teltaren.android.qtapplib.report.qfdReport.cache.MemoryReportCache;
import cn.teltaren.android.qtapplib.report.qfdReport.cache.ReportCache;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.QfdReportGuid;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportPointProtocol;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 上报日志到服务器 */
public enum ReportSender {

	/**
	 * Single enum constant, so the caches, the thread and the network receiver exist once per
	 * process.
	 */
	instance;

	/** 普通上报 */
	public static final int TYPE_NORMAL = 1;
	/** 优先上报 */
	public static final int TYPE_PRIORITY = 2;

	private final static String LOG_TAG = "QfdReport";

	private final static String BASE_URL = BaseApiService.BASE_URL_REPORT;
	final static String INIT_GUID_URL = BASE_URL
			+ "rest/report/init";
	private final static String PUSH_URL = BASE_URL
			+ "rest/report/push";

	/**
	 * The one Runnable is reused for every new send thread, so restarting the thread keeps the
	 * same loop object.
	 */
	private Runnable sendLoop = new SendLoop(this);
	Thread sendThread;
	boolean running;

	/** 有网络即上报的缓存 */
	ReportCache normalCache = new DiskReportCache();
	/** 仅WiFi下上报的缓存 */
	ReportCache priorityCache = new MemoryReportCache();

	/**
	 * Empty array used only as the monitor: SendLoop waits on it and startSending notifies it.
	 */
	final byte[] lock = new byte[0];

	protected NetworkReceiver networkReceiver;

	ReportSender() {
		// Sticky registration, so the receiver can refresh its state right away instead of only on
		// the next change.
		networkReceiver = new NetworkReceiver("qfd_report_broadcast",
				true, this);
		BroadcastManager.regBroadcast(networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/** 获取Guid */
	public static void requestGuid() {
		new GuidRequestTask("QfdReport_requestGuid").postLongTask();
	}

	/**
	 * 保存上报记录并发送
	 * 
	 * @param protocol
	 *            上报协议数据
	 * @param persistent
	 *            true存入有网络即上报的缓存，否则存入仅WiFi下上报的缓存
	 */
	public static void saveAndSend(ReportPointProtocol protocol, boolean persistent) {
		// Called for its side effect before the record is queued; the return value is not used.
		QfdReportGuid.getGuid();
		new CacheWriteTask("QfdReport_saveCacheAndSend()", protocol,
				persistent).postShortTask();
	}

	/** 停止上报 */
	public static void stop() {
		// Clearing running ends the loop at its next check, and the interrupt ends a wait or sleep
		// at once.
		instance.running = false;
		if (instance.sendThread != null) {
			instance.sendThread.interrupt();
		}
	}

	/**
	 * 开始/继续发送缓存记录
	 */
	public void startSending() {
		// A thread that has finished cannot be restarted, so a new one is made from sendLoop.
		// running is set before start so the loop's first check passes.
		if (sendThread == null
				|| sendThread.getState() == Thread.State.TERMINATED) {
			sendThread = new Thread(sendLoop, "send_report_thread");
			running = true;
			sendThread.start();
		} else {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * 发送缓存记录
	 * 
	 * @param cache
	 *            缓存区
	 * @return true缓存为空或发送成功，否则false
	 */
	final boolean sendCached(ReportCache cache) {
		// With no GUID nothing is posted, and the false result makes SendLoop wait for the next
		// wake-up.
		if (QfdReportGuid.getGuid() == null) {
			return false;
		}
		iteratorCache: for (Map.Entry<String, String> item : cache.getAll()
				.entrySet()) {
			String buf = attachGuid(item.getValue().toString());
			if (buf == null) {
				// A record whose JSON cannot be parsed stops this pass and counts as success, and
				// the record itself stays in the cache.
				return true;
			}

			// Only a null response uses up attempts. For example, three null responses mean three
			// posts, two 3000 ms sleeps, then false.
			int trys = 3;
			while (true) {
				try {
					byte[] responseBytes = HttpPoster.post(PUSH_URL, buf);
					if (responseBytes != null) {
						String result = new String(responseBytes);

						// 解析返回的json
						JSONObject jsonObject = new JSONObject(result);
						// getString throws when status is missing, which lands in the
						// JSONException branch and skips the record.
						if (jsonObject.getString("status").equals("200")) {
							cache.remove(item.getKey());
							DebugUtils.d(LOG_TAG, "sent, key=" + item.getKey());
							continue iteratorCache;
						} else {
							String status = jsonObject.optString("status", "");
							DebugUtils
									.d(LOG_TAG,
											"sent but server error, status="
													+ status + ", key="
													+ item.getKey());
							// A non-200 status moves on without removing the record, so it is sent
							// again on a later pass.
							continue iteratorCache;
						}
					}
					if (--trys <= 0) {
						return false;
					}
					Thread.sleep(3000);
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparsable response skips this record but keeps it for a later pass.
					continue iteratorCache;
				} catch (InterruptedException e) {
					// 被中断后以剩余次数继续重试
				}
			}
		}
		return true;
	}

	/** 给上报数据附加Guid */
	private String attachGuid(String buf) {
		String newBuf = null;
		try {
			JSONObject root = new JSONObject(buf);

			JSONArray reportArr = root.optJSONArray("reports");
			if (reportArr != null && reportArr.length() > 0) {
				// Only the first element of each array receives the GUID; later elements are sent
				// as stored.
				reportArr.getJSONObject(0).put("guid",
						QfdReportGuid.getGuidOnly());
			}
			JSONArray logArr = root.optJSONArray("logs");
			if (logArr != null && logArr.length() > 0) {
				logArr.getJSONObject(0).put("guid", QfdReportGuid.getGuidOnly());
			}
			newBuf = root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newBuf;
	}

	/** 是否上报成功 */
	private boolean isSuccessResponse(String response) {
		boolean isSuccess = false;
		try {
			JSONObject jsonObj = new JSONObject(response);
			// Returns true only for the exact code "0000000". A missing key or bad JSON gives
			// false.
			isSuccess = jsonObj.getString("rtnCode").equals("0000000");

		} catch (JSONException e) {

		}
		return isSuccess;
	}

	/** 解析Guid */
	static String parseGuid(String response) {
		String guid = null;
		try {
			JSONObject jsonObj = new JSONObject(response);
			// Returns null for a non-200 status, a missing field or malformed JSON, and
			// GuidRequestTask treats all three as a failed attempt.
			if(jsonObj.getString("status").equals("200")){
				guid = jsonObj.getString("guid");
			}
		} catch (JSONException e) {
		}
		return guid;
	}

	/**
	 * Builds a type-1 record with id 1000000 and three data values and queues it in normalCache.
	 */
	public static void sendSampleReport() {
		ReportPointProtocol p = new ReportPointProtocol(1);
		p.setReportId(1000000L);
		p.putData("AAA", "aaa");
		p.putData("bbb", 123);
		p.putData("cccc", 12345678);
		p.prepare();
		ReportSender.saveAndSend(p, true);
	}
}
