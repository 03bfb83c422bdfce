package cn.teltaren.android.qtapplib.utils.contants;

/**
 * 全局状态常量
 */
public class AppConstants {

	/**
	 * 屏幕配置(横竖屏)正在变化，直到课堂重新就绪
	 */
	public static boolean isconfigchange = false;
}
