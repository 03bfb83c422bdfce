/*
 * Fetches a device GUID from the report server on a pool thread. fetchGuid posts a request to
 * ReportSender.INIT_GUID_URL, reads the reply with ReportSender.parseGuid and stores the result in
 * QfdReportGuid.
 */
package cn.teltaren.android.qtapplib.report.qfdReport;

import cn.teltaren.android.qtapplib.report.qfdReport.protocol.QfdReportGuid;
import cn.teltaren.android.qtapplib.report.qfdReport.protocol.ReportGetGuidProtocol;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

import com.google.gson.Gson;

/** 获取GUID任务 */
final class GuidRequestTask extends ThreadPoolTask {

	GuidRequestTask(String name) {
		super(name);
	}

	@Override
	public void doTask(Object t) {
		fetchGuid((Void) t);
	}

	public void fetchGuid(Void v) {
		// There are at most three attempts, with a 3000 ms pause after each failure, the last one
		// included. The loop also ends before any post once QfdReportGuid already holds a GUID.
		int trys = 3;
		while (trys > 0 && QfdReportGuid.getGuidOnly() == null) {
			ReportGetGuidProtocol getGuidProto = new ReportGetGuidProtocol();
			String buf = new Gson().toJson(getGuidProto);

			byte[] responseBytes = HttpPoster.post(ReportSender.INIT_GUID_URL, buf);
			if (responseBytes != null) {
				String response = new String(responseBytes);
				String guid = ReportSender.parseGuid(response);
				// An empty GUID counts as a failed attempt, the same as a missing one.
				if (guid != null && guid.length() > 0) {
					QfdReportGuid.setGuid(guid);
					DebugUtils.d("QfdReport", "GUID from network: "
							+ guid);
					return;
				}
			}
			trys--;
			ThreadPoolManager.sleep(3000);
		}
	}
}
