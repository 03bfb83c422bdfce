/*
 * Copies the long-pressed message's text to the clipboard when a dialog item is picked, then shows
 * a short toast. It reads the adapter and bean through the long-click listener that built it.
 */
package cn.teltaren.qfdapp.setting.message.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import cn.teltaren.android.qtapplib.utils.ToastUtils;

class CopyClickListener implements DialogInterface.OnClickListener {
	CopyClickListener(MessageLongClickListener messageLongClickListenerParam) {
		this.longClickListener = messageLongClickListenerParam;
	}
	final MessageLongClickListener longClickListener;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ClipboardManager cmb = (ClipboardManager) longClickListener.adapter.
				getContext2().getSystemService(Context.CLIPBOARD_SERVICE);
		// Only leading and trailing whitespace is dropped. The whole message is copied whichever
		// item index was picked.
		cmb.setText(longClickListener.bean.getMessage().trim());
		ToastUtils.showShortToast(longClickListener.adapter.getContext2(), "复制成功！");
	}
}
