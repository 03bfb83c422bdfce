/*
 * Reports which button of a two-button alert dialog was clicked.
 */
package cn.teltaren.android.qtapplib.listener;

import android.app.AlertDialog;

/**
 * 两个按钮的提示框的回调：isLeftBtnClick 为左边按钮
 */
public interface AlertCallBackListener {
	void onAlertCallBack(AlertDialog alertDialog, boolean isLeftBtnClick);
}
