/*
 * Passes the phone sex-choice layout and its male and female button ids to BottomMenuPopupWindow,
 * with clicks going to the caller's listener.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.view.View;

import cn.teltaren.android.qtapplib.R;

/**
 * 手机版选择性别窗口：男、女、取消
 */
public class SelectSexPopupPhoneWindow extends BottomMenuPopupWindow {

	public SelectSexPopupPhoneWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.phone_popup_select_sex, R.id.btn_man, R.id.btn_woment);
	}
}
