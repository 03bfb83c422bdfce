/*
 * Holds app-wide static settings: flags and the shared Context that are assigned at startup, plus
 * fixed values for the request format, timeouts and cloud storage addresses.
 */
package cn.teltaren.android.qtapplib.utils.contants;

import android.content.Context;

/**
 * 工程配置
 */
public class ProjectConfig {

	/**
	 * 是否为pad工程，由Application根据资源设置
	 */
	public static boolean IS_PAD_PROJECT = false;

	/**
	 * 全局Context，由Application设置
	 */
	public static Context context;

	/**
	 * Mutable and false by default; nothing in this class sets it.
	 */
	public static boolean DEBUG_MODE = false;

	/**
	 * 请求报文的style
	 */
	public static final String REQUEST_STYLE = "json";

	/**
	 * 超时时间(秒)：数据请求 / 文件上传下载
	 */
	public static final int timeoutData = 15;
	/**
	 * Both timeouts are in seconds, and file transfers get four times the data limit.
	 */
	public static final int timeoutFile = 60;

	/**
	 * 云存储地址及配置(占位值)
	 */
	public static final String JINSHANYUN_ADDRESS = "http://files.example/";
	public static final String KSYUN_ADDRESS = "http://ks3.files.example/";
	public static final String KSYUN_ENDPOINT = "ks3.files.example";
	public static final String KSYUN_BUCKET_NAME = "BUCKET_NAME_PLACEHOLDER";
	public static final String KSYUN_ACCESS_KEY_ID = "ACCESS_KEY_ID_PLACEHOLDER";
	public static final String KSYUN_ACCESS_KEY_SECRET = "ACCESS_KEY_SECRET_PLACEHOLDER";
}
