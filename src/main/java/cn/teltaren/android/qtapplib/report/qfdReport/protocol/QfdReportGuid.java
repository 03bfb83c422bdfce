/*
 * Keeps the report GUID in a static field, loaded lazily from SharedPreferences. getGuid calls
 * ReportSender.requestGuid when no GUID exists and may still return null right after that request.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.report.qfdReport.ReportSender;

/**
 * 上报服务器分配的Guid，保存后不再更换
 */
public class QfdReportGuid
{
	private static String guid;

	/** 取Guid，还没有时请求服务器分配 */
	public static String getGuid()
	{
		if(getGuidOnly() == null)
		{
			ReportSender.requestGuid();
		}
		return guid;
	}

	/** 只取Guid，不发请求 */
	public static synchronized String getGuidOnly()
	{
		if(guid == null)
		{
			guid = prefs().getString("guid", null);
		}
		return guid;
	}

	public static synchronized void setGuid(String g)
	{
		guid = g;
		// The field is set first, so getGuidOnly sees the new value before the asynchronous write
		// finishes.
		prefs().edit().putString("guid", g).apply();
	}

	private static SharedPreferences prefs()
	{
		return BaseApplication.getInstance().getSharedPreferences("qfd_report_guid", Context.MODE_PRIVATE);
	}
}
