/*
 * Shows a dialog listing the given items when a detail row is long-pressed. The picked item goes
 * to CopyClickListener, which reads this listener's adapter and bean fields.
 */
package cn.teltaren.qfdapp.setting.message.adapter;

import android.app.AlertDialog;
import android.view.View;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;

class MessageLongClickListener implements View.OnLongClickListener {
	final MessageDetailAdapter adapter;
	final AlertDialog.Builder dialogBuilder;
	final String[] items;
	final PushMessageBean bean;

	MessageLongClickListener(MessageDetailAdapter adapterParam, AlertDialog.Builder dialogBuilder, String[] strings, PushMessageBean pushMessageBean) {
		adapter = adapterParam;
		this.dialogBuilder = dialogBuilder;
		this.items = strings;
		this.bean = pushMessageBean;
	
	}
	@Override
	public boolean onLongClick(View v) {
		
		dialogBuilder.setItems(items, new CopyClickListener(this));
		dialogBuilder.show();
		// Returning false marks the long press as not consumed. The release can then still count
		// as a click and run LinkClickListener.
		return false;
	}

}
