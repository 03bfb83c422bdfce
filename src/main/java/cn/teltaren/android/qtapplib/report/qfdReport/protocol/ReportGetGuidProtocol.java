/*
 * Request body for obtaining a GUID, carrying a platform code plus the device model and OS
 * release.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

import android.os.Build;

/**
 * 获取Guid协议
 */
public class ReportGetGuidProtocol extends ReportBaseProtocol
{
	int platform = 1;
	String model = Build.MODEL;
	String osVersion = Build.VERSION.RELEASE;
}
