/*
 * Builds a full-width bottom popup from a caller's layout, wiring two option views to the caller's
 * listener and the cancel button to dismiss.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.teltaren.android.qtapplib.R;

/**
 * 手机版底部选项窗口：两个选项共用调用者的监听(按id区分)，取消只关闭窗口
 */
class BottomMenuPopupWindow extends PopupWindow {

	BottomMenuPopupWindow(Activity context, View.OnClickListener itemsOnClick, int layout, int firstId, int secondId) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(layout, null);
		// The layout must contain firstId, secondId and R.id.btn_cancel; otherwise findViewById
		// returns null and the constructor throws.
		menuView.findViewById(firstId).setOnClickListener(itemsOnClick);
		menuView.findViewById(secondId).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(menuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Half-transparent black; with a background set and focus on, touches outside the window
		// and the back key close it.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
	}
}
