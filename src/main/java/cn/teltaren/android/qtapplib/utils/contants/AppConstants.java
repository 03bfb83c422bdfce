package cn.teltaren.android.qtapplib.utils.contants;

/**
 * 全局状态常量
 */
public class AppConstants {

	/**
	 * 屏幕配置(横竖屏)正在变化，直到课堂重新就绪
	 */
	public static boolean isconfigchange = false;

	/**
	 * 课堂白板上正有手指按下拖动(画笔或缩放)
	 */
	public static boolean ismovedoodleview = false;

	/**
	 * 关注/取消关注老师后发出的广播
	 */
	public static final String ACTION_FOCUS_TEA = "cn.teltaren.qfdapp.ACTION_FOCUS_TEA";
}
