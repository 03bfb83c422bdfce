package cn.teltaren.android.qtapplib.ui.base;

/**
 * 分屏fragment管理
 */
public class SplitFragmentManager {
}
