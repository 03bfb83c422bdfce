/*
 * Reads network and package facts from system services. Network queries go through
 * getActiveNetwork and version queries through getPackageInfo. Each helper yields null when the
 * service or package is missing, and the public methods turn that into 0, false or an empty
 * string.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

/**
 * 设备信息：网络状态、版本号
 */
public class DeviceUtils {

	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no connectivity service, as well as when no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * @return 0 无网络，1 Wi-Fi，2 移动网络
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Any connected type other than Wi-Fi, Ethernet for example, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	public static boolean isWifiNetwork(Context context) {
		return getNetworkType(context) == NETWORK_WIFI;
	}

	public static boolean isMobileNetwork(Context context) {
		return getNetworkType(context) == NETWORK_MOBILE;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * @return 设备能否拨打电话
	 */
	public static boolean getTelephony(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// True only when a telephony service exists and reports a phone type other than none.
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static String getBuildNo(Context context) {
		PackageInfo info = getPackageInfo(context);
		// versionCode is an int, so the result is its decimal text: 42 gives "42".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getApplicationName() {
		// ProjectConfig.context must be set first, since it is used without a null check.
		Context context = ProjectConfig.context;
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(context.getPackageManager().getApplicationLabel(info));
	}
}
