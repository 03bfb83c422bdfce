/*
 * Collects one tracking event (a report when the upload type is 1, a log when it is 2) and fills
 * in its device and user fields before sending. The constructor creates exactly one list holding a
 * single Push, and any other upload type leaves both lists null, so every later setter silently
 * does nothing. Callers set the id and data with setReportId and putData, then call prepare to
 * stamp platform, network, time and user.
 */
package cn.teltaren.android.qtapplib.report.qfdReport.protocol;

import cn.teltaren.android.qtapplib.BaseApplication;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据上报协议
 */
public class ReportPointProtocol extends ReportBaseProtocol
{
	/**
	 * Only one of reports and logs is ever non-null; each holds a single entry at index 0.
	 */
	private List<Push> reports;
	private List<Push> logs;
	
	private static class Push
	{
		static final int PLATFORM_ANDROID = 1;

		long reportId;
		Map<String, Object> data = new HashMap<>();
		int platform;
		int verCode;
		int netType;
		long createTime;
		String userId;
		String userName;
	}

	public ReportPointProtocol(int uploadType)
	{
		if(uploadType == 1)
		{
			reports = new ArrayList<>(1);
			reports.add(new Push());
		}
		else if(uploadType == 2)
		{
			logs = new ArrayList<>(1);
			logs.add(new Push());
		}
	}

	public void setReportId(long reportId)
	{
		if(this.reports != null)
		{
			this.reports.get(0).reportId = reportId;
		}
		if(this.logs != null)
		{
			this.logs.get(0).reportId = reportId;
		}
	}

	public void putData(String key, Object value)
	{
		if(this.reports != null)
		{
			this.reports.get(0).data.put(key, value);
		}
		if(this.logs != null)
		{
			this.logs.get(0).data.put(key, value);
		}
	}


	/**
	 * 准备参数
	 */
	public void prepare()
	{
		BaseApplication app = BaseApplication.getInstance();
		UserInfoBean userInfo = UserInfoHelper.getUserInfo();

		if(this.reports != null)
		{
			this.reports.get(0).platform = Push.PLATFORM_ANDROID;
			this.reports.get(0).verCode = 1;
			this.reports.get(0).netType = DeviceUtils.getNetworkType(app);
			this.reports.get(0).createTime = System.currentTimeMillis();
			// Joins uid, role and school code with underscores, for example uid 42, role 2 and
			// school code A1 give "42_2_A1"; a null userInfo would fail here.
			this.reports.get(0).userId = userInfo.getUid() + "_" + userInfo.getRole() + "_" + userInfo.getSchoolCode();
			this.reports.get(0).userName = userInfo.getName();
		}
		if(this.logs != null)
		{
			this.logs.get(0).platform = Push.PLATFORM_ANDROID;
			this.logs.get(0).verCode = 1;
			this.logs.get(0).netType = DeviceUtils.getNetworkType(app);
			this.logs.get(0).createTime = System.currentTimeMillis();
			this.logs.get(0).userId = userInfo.getUid() + "_" + userInfo.getRole() + "_" + userInfo.getSchoolCode();
			this.logs.get(0).userName = userInfo.getName();
		}
	}
	
}
