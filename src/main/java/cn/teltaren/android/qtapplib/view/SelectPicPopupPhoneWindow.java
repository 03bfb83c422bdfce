/*
 * Passes the phone picture layout and its take-photo and pick-photo button ids to
 * BottomMenuPopupWindow, with clicks going to the caller's listener.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.view.View;

import cn.teltaren.android.qtapplib.R;

/**
 * 手机版选择图片窗口：拍照、从相册选择、取消
 */
public class SelectPicPopupPhoneWindow extends BottomMenuPopupWindow {

	public SelectPicPopupPhoneWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.phone_popup_select_pic, R.id.btn_take_photo, R.id.btn_pick_photo);
	}
}
